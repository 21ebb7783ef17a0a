package org.bravibex.cats.filechecker.export;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.List;

import org.bravibex.cats.filechecker.internal.bo.common.iface.AbstractField;
import org.bravibex.cats.filechecker.internal.bo.tlv.records.components.Zone;

/**
 * XStream converter writing a {@link Zone} with its FIELD elements.
 */
public class ZoneConverter implements Converter {

	/**
	 * Writes the zone into the stream using a hierarchy of elements and attributes.
	 */
	@Override
	public void marshal(final Object source, final HierarchicalStreamWriter writer, final MarshallingContext context) {
		// link the object and converter
		Zone zone = (Zone) source;
		String attribNumber = "number";
		String attribName = "name";
		// set the zone name and the number taken from its first field
		writer.addAttribute(attribName, zone.getLibelle().toString());
		// The raw content of the first field is written without parsing, so "05" stays "05". A
		// zone without fields fails here.
		writer.addAttribute(attribNumber, zone.getField(0).getContent().toString());
		// get field from zone
		List<AbstractField<?>> fields = zone.getFields();

		// add an child from field's child
		for (AbstractField<?> field : fields) {
			writer.startNode("FIELD");
			// FIELD elements written here carry no name attribute, only the field's toString().
			writer.setValue(field.toString());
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
		// Only an exact match on Zone is converted.
		return type.equals(Zone.class);
	}
}
