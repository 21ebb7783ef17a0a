package org.bravibex.cats.filechecker.export;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.naming.NoNameCoder;
import com.thoughtworks.xstream.io.xml.PrettyPrintWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URISyntaxException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.bravibex.cats.filechecker.facade.Filechecker;
import org.bravibex.cats.filechecker.internal.bo.common.iface.Records;
import org.xml.sax.SAXException;

/**
 * Exports the records of a CRE file to an XML file.
 */
public class XStreamXMLOutput {

	/** Class logger. */
	private static final Logger LOGGER = LoggerFactory.getLogger(XStreamXMLOutput.class);

	/**
	 * This method create a xml file from the parsing and checking of CRE datas in order to view and read this data.
	 * 
	 * @param pCREFileName
	 *            The CRE file name
	 * @param pDescriptorFileName
	 *            The descriptor name
	 * @param pCREOutputFile
	 *            The CRE Output file
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws SAXException
	 * @throws URISyntaxException
	 */
	public static void createXMLFile(final String pCREFileName, final String pDescriptorFileName,
			final String pCREOutputFile) throws FileNotFoundException, IOException, SAXException, URISyntaxException {

		ObjectOutputStream out = null;
		OutputStream outputStream = null;

		try {

			Filechecker facade = new Filechecker();

			// Check file
			File file = new File(pCREFileName);

			// does input file exist?
			if (file.exists()) {

				// This uses the URI overload, so the CRE file is read from the given filesystem
				// path and not looked up on the classpath.
				facade.loadFile(file.toURI(), pDescriptorFileName);
				Records records = facade.getRecords();

				// XStream
				XStream xStream = new XStream();

				// disable references
				xStream.setMode(XStream.NO_REFERENCES);

				// Aliasing classes
				xStream.alias("RECORDS", Records.class);

				// Only RecordsConverter is registered. It writes records, zones and fields itself.
				xStream.registerConverter(new RecordsConverter());

				/* declaration of constants */
				String xmlHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
				String xmlns_xsi = "http://www.w3.org/2001/XMLSchema-instance";
				String xmlns_schemaLocation = "http://www.filechecker.example/cats/CREFileDescriptorSchema_1.0.xsd schemas/CREFileDescriptorSchema_1.0.xsd";

				/* check if the path output file is relative */
				if (!new File(pCREOutputFile).isAbsolute()) {
					// A relative name is placed under "output" in the working directory. For
					// example, "a.xml" run from /work becomes /work/output/a.xml.
					final String currentPath = new File(".").getCanonicalPath();
					final String outputFolderName = "output";
					final String outputPath = currentPath + File.separator + outputFolderName + File.separator;
					final File outputDirectory = new File(outputPath);
					/* check if the directory "output" exist?,if is not, it's create the directory */
					if (!outputDirectory.exists()) {
						// This creates "output" relative to the working directory, which is the
						// same folder as outputPath. If creation fails, the FileOutputStream below
						// throws FileNotFoundException.
						new File(outputFolderName).mkdir();
					}
					outputStream = new FileOutputStream(outputPath + pCREOutputFile);

				} else {
					outputStream = new FileOutputStream(pCREOutputFile);
				}
				// The writer encodes in UTF-8 to match the encoding declared in the header written
				// next.
				Writer writer = new OutputStreamWriter(outputStream, "UTF-8");
				/* add the <?xml version="1.0" encoding="UTF-8" ?> header to the CRE xml output files. */
				writer.write(xmlHeader + "\n");
				// NoNameCoder keeps the '_' of CPS_CARDS as written (the default coder doubles it).
				PrettyPrintWriter printWriter = new PrettyPrintWriter(writer, new NoNameCoder());
				// This call opens the CPS_CARDS root element. The attributes added next therefore
				// land on the root, and they must come before writeObject opens a child.
				out = xStream.createObjectOutputStream(printWriter, "CPS_CARDS");

				printWriter.addAttribute("xmlns:xsi", xmlns_xsi);
				printWriter.addAttribute("xsi:schemaLocation", xmlns_schemaLocation);
				out.writeObject(records);
				out.flush();
				// Flush and close before leaving; otherwise buffered XML stays unwritten.
				out.close();

			} else {
				// logs and reports a missing input file
				LOGGER.error("The input file " + "\"" + pCREFileName + "\"" + " does not exist.");
				throw new FileNotFoundException("The input file \"" + pCREFileName + "\" does not exist.");
			}

		} finally {
			// Closes the file when writing failed half way; closing it again is harmless.
			if (outputStream != null) {
				outputStream.close();
			}
		}
	}
}
