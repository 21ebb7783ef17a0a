package org.bravibex.cats.filechecker.export;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.List;

import org.bravibex.cats.filechecker.internal.bo.common.iface.AbstractField;
import org.bravibex.cats.filechecker.internal.bo.common.iface.AbstractRecord;
import org.bravibex.cats.filechecker.internal.bo.tlv.records.components.TLVRecord;
import org.bravibex.cats.filechecker.internal.bo.tlv.records.components.Zone;

/**
 * XStream converter writing a {@link TLVRecord} as ZONE and FIELD elements.
 */
public class RecordConverter implements Converter {

	/**
	 * Writes the record into the stream using a hierarchy of elements and attributes.
	 */
	@Override
	public void marshal(final Object source, final HierarchicalStreamWriter writer, final MarshallingContext context) {
		// The "name" and "number" attributes go on each ZONE and FIELD element, and "arrayElement"
		// names the element type that the children of the current element use.
		String attribNumber = "number";
		String attribName = "name";
		String attribArrayElement = "arrayElement";
		// link the object and converter
		TLVRecord recordSrc = (TLVRecord) source;
		// add an attribute
		writer.addAttribute(attribArrayElement, "ZONE");

		// get zones from record
		List<AbstractRecord> listZones = recordSrc.getChildren();

		// Every child of the record is cast to Zone, so any other child type throws
		// ClassCastException.
		for (AbstractRecord absRec : listZones) {
			Zone zone = (Zone) absRec;
			// add the tag name zone
			writer.startNode("ZONE");
			// add an attribute (key,value)
			writer.addAttribute(attribName, zone.getLibelle().toString());
			// get number of iZone from zones
			final Integer izoneNumber = Integer.parseInt(zone.getField(0).getContent().toString());
			// add an attribute(key,value)
			writer.addAttribute(attribNumber, izoneNumber.toString());
			// add an attribute
			writer.addAttribute(attribArrayElement, "FIELD");

			// get field from zone
			List<AbstractField<?>> fields = zone.getFields();

			for (AbstractField<?> field : fields) {
				writer.startNode("FIELD");
				writer.addAttribute(attribName, field.getLibelle().toString());
				// The field's toString() becomes the element text. The field's content is not
				// written.
				writer.setValue(field.toString());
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

	/**
	 * Tells XStream what kind of class is convertable using this converter.
	 */
	@Override
	public boolean canConvert(final Class type) {
		// Only an exact class match is converted; subclasses of TLVRecord are not.
		return type.equals(TLVRecord.class);
	}

}
