package org.bravibex.cats.filechecker.export;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.List;

import org.bravibex.cats.filechecker.internal.bo.common.iface.AbstractField;
import org.bravibex.cats.filechecker.internal.bo.common.iface.AbstractRecord;
import org.bravibex.cats.filechecker.internal.bo.common.iface.Records;
import org.bravibex.cats.filechecker.internal.bo.fff.records.components.FixedField;
import org.bravibex.cats.filechecker.internal.bo.tlv.records.components.TLVRecord;
import org.bravibex.cats.filechecker.internal.bo.tlv.records.components.Zone;

/**
 * XStream converter writing {@link Records} as RECORD, ZONE and FIELD elements.
 */
public class RecordsConverter implements Converter {

	/**
	 * Writes the records into the stream using a hierarchy of elements and attributes.
	 */
	@Override
	public void marshal(final Object source, final HierarchicalStreamWriter writer, final MarshallingContext context) {
		String numberAttrib = "number";
		String attribName = "name";
		String arrayElem = "arrayElement";
		// "entries" holds the record count, e.g. "3" for three records.
		String attribEntries = "entries";

		// declaration for tag records
		Records recordsObj = (Records) source;

		// get number of records(TLVRecord)
		String nbEntries = Integer.toString(recordsObj.size());

		// set tag entries for records
		writer.addAttribute(attribEntries, nbEntries);

		// foreach record from Records
		writer.addAttribute(arrayElem, "RECORD");

		// Records are accessed by index and each one is cast to TLVRecord, so other record types
		// throw ClassCastException.
		for (int i = 0; i < recordsObj.size(); i++) {
			AbstractRecord record = recordsObj.get(i);
			writer.startNode("RECORD");

			// get field from record
			List<AbstractField<?>> listFields = ((TLVRecord)record).getFields();

			// get idRecord
			for (AbstractField<?> recField : listFields) {
				// The RECORD number comes only from a field whose label equals this text exactly.
				// If no field matches, the element gets no number attribute. Parsing turns "007"
				// into "7" and throws on non-numeric content.
				if (recField.getLibelle().toString().equals("Num\u00e9ro d'ordre de la carte")) {
					// set an attribute(key,idRecord)
					writer.addAttribute(numberAttrib, String.valueOf(Integer.parseInt(recField.getContent().toString())));
				}
			}

			// The "arrayElement" attribute tells a reader that the children of RECORD are ZONE
			// elements.
			writer.addAttribute(arrayElem, "ZONE");

			// get zone from record
			List<AbstractRecord> listZones = ((TLVRecord)record).getChildren();
			for (AbstractRecord absRec : listZones) {

				Zone zone = (Zone) absRec;
				writer.startNode("ZONE");
				writer.addAttribute(attribName, zone.getLibelle().toString());

				// get field from zone.
				List<AbstractField<?>> fields = zone.getFields();

				// this part get idzone from zone.
				for (AbstractField<?> field : fields) {
					// The zone number comes from the FixedField flagged as id, parsed from its
					// toString() rather than its content. A zone without such a field gets no
					// number attribute.
					if (field instanceof FixedField) {
						FixedField constantField = (FixedField) field;
						if (constantField.isId()) {
							final Integer izoneNumber = Integer.parseInt(field.toString());
							// set attribute izone
							writer.addAttribute(numberAttrib, izoneNumber.toString());
						}
					}
				}

				writer.addAttribute(arrayElem, "FIELD");
				for (AbstractField<?> field : fields) {
					writer.startNode("FIELD");
					writer.addAttribute(attribName, field.getLibelle().toString());
					// A null toString() is written as empty text, so every FIELD element still has
					// a value.
					if (field.toString() != null) {
						writer.setValue(field.toString());
					} else {
						writer.setValue("");
					}
					writer.endNode();
				}

				writer.endNode();
			}

			writer.endNode();
		}
	}

	/**
	 * Unmarshalling is not supported; always returns null.
	 */
	@Override
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		return null;
	}

	@Override
	public boolean canConvert(final Class type) {
		// Only an exact match on Records is converted.
		return type.equals(Records.class);
	}

}
