/**
 * Places this package's JAXB types in the service's types namespace, with qualified elements.
 */
@XmlSchema(namespace = "http://ws.db.data.cats.fr/types", elementFormDefault = XmlNsForm.QUALIFIED)
package org.bravibex.cats.data.db.ws.types;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
