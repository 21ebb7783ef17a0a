<xsl:stylesheet id="stylesheet" version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:template match="xsl:stylesheet"/>
	<xsl:template match="/results">
		<html>
			<body>
				<h1>Actual</h1>
				<xsl:apply-templates select="actual/dataset"/>
				<h1>Expected</h1>
				<xsl:apply-templates select="expected/dataset"/>
			</body>
		</html>
	</xsl:template>
	<xsl:template match="dataset">
		<table border="1">
			<xsl:for-each select="*">
				<tr>
					<th><xsl:value-of select="name()"/></th>
					<xsl:for-each select="@*">
						<td><xsl:value-of select="name()"/>=<xsl:value-of select="."/></td>
					</xsl:for-each>
				</tr>
			</xsl:for-each>
		</table>
	</xsl:template>
</xsl:stylesheet>
