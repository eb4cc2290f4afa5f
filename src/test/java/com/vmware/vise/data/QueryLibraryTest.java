/*
 * Checks the value semantics and wiring of the data-service query library. Small builders assemble
 * specs field by field, and the tests compare the results through clone, copy constructors, equals
 * and hashCode, and a JAXB round trip of a constraint tree. A dynamic proxy records each registry
 * call as a string, so the initializer tests can check which calls are made on construction and on
 * close.
 */
package com.vmware.vise.data;

import static org.junit.Assert.*;

import com.vmware.vise.data.query.*;
import com.vmware.vise.data.uri.ResourceObjectReferenceAdapterInitializer;
import com.vmware.vise.data.uri.ResourceTypeResolver;
import com.vmware.vise.data.uri.ResourceTypeResolverRegistry;
import com.vmware.vise.data.uri.UriSchemeInitializer;

import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.xml.bind.JAXBContext;

import org.junit.Test;

public class QueryLibraryTest {

   /**
    * Passing (String[]) null leaves propertyNames null, while passing no names gives an empty
    * array; the equality test relies on the difference.
    */
   private static PropertySpec props(String relation, String... names) {
      PropertySpec spec = new PropertySpec();
      spec.relation = relation;
      spec.propertyNames = names;
      return spec;
   }

   private static PropertyConstraint property(String name, Object value) {
      PropertyConstraint constraint = new PropertyConstraint();
      constraint.propertyName = name;
      constraint.comparableValue = value;
      return constraint;
   }

   /**
    * The conjoiner is always AND, so composites built here differ only in their nested
    * constraints.
    */
   private static CompositeConstraint composite(Constraint... nested) {
      CompositeConstraint composite = new CompositeConstraint();
      composite.conjoiner = Conjoiner.AND;
      composite.nestedConstraints = nested;
      return composite;
   }

   /**
    * Fills every nested mutable level that a clone must copy: the constraint tree, the names, the
    * parameters, the ordering, the facets and the options map. Each call builds a fresh spec, so a
    * second call gives an untouched value to compare against.
    */
   private static QuerySpec query() {
      QuerySpec query = new QuerySpec();
      query.resourceSpec = new ResourceSpec();
      query.resourceSpec.constraint = composite(property("name", "ds1"), new ObjectIdentityConstraint());
      PropertySpec names = props("", "name", "capacity");
      ParameterSpec parameter = new ParameterSpec();
      parameter.propertyName = "capacity";
      names.parameters = new ParameterSpec[] { parameter };
      query.resourceSpec.propertySpecs = new PropertySpec[] { names };
      query.resultSpec = new ResultSpec();
      query.resultSpec.order = new OrderingCriteria();
      OrderingPropertySpec order = new OrderingPropertySpec();
      order.orderingType = SortType.ASCENDING;
      query.resultSpec.order.orderingProperties = new OrderingPropertySpec[] { order };
      query.resultSpec.facets = new FacetSpec[] { new FacetSpec() };
      query.options = new HashMap<>();
      return query;
   }

   @SuppressWarnings("unchecked")
   private static <T> T registry(Class<T> type, List<String> calls, boolean refuse) {
      // Records each call as its name plus Arrays.toString(args), for example
      // "unregisterSchemeResolver[vc]". With refuse set, methods whose names start with register
      // throw before they are recorded, so only unregister calls reach the list. Every call
      // returns null.
      return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, args) -> {
         if (refuse && m.getName().startsWith("register"))
            throw new UnsupportedOperationException();
         calls.add(m.getName() + Arrays.toString(args));
         return null;
      });
   }

   @Test
   public void cloneCopiesIndependentlyAndCopyConstructorsShare() throws Exception {
      QuerySpec original = query();
      // The copy is then changed at each nested level. Comparing the original with a fresh query()
      // shows that none of those changes reached it, so clone copies deeply, including the options
      // map.
      QuerySpec copy = original.clone();
      ((PropertyConstraint) ((CompositeConstraint) copy.resourceSpec.constraint).nestedConstraints[0]).comparableValue = "ds2";
      copy.resourceSpec.propertySpecs[0].propertyNames[0] = "other";
      copy.resourceSpec.propertySpecs[0].parameters[0].parameter = 7;
      copy.resultSpec.order.orderingProperties[0].orderingType = SortType.DESCENDING;
      copy.resultSpec.facets[0].propertyName = "name";
      copy.options.put("cache", true);
      assertEquals(query().resourceSpec, original.resourceSpec);
      assertEquals(query().resultSpec, original.resultSpec);
      assertTrue(original.options.isEmpty());

      // Unlike clone, the copy constructors of QuerySpec and ResultSet keep the same references.
      assertSame(original.resourceSpec, new QuerySpec(original).resourceSpec);
      ResultSet results = new ResultSet();
      results.items = new ResultItem[0];
      assertSame(results.items, new ResultSet(results).items);
   }

   @Test
   public void equalsAndHashCodeCompareByValue() {
      // names as sets, "" relation as null, null array as empty; equal objects hash alike
      assertEquals(props(null, "a", "b"), props("", "b", "a", "b"));
      // Hash codes must agree with the order-insensitive equality, or hashed collections would
      // keep equal specs apart.
      assertEquals(props(null, "a", "b").hashCode(), props("", "b", "a").hashCode());
      // An empty varargs array and a null array must hash and compare alike.
      assertEquals(props(null).hashCode(), props(null, (String[]) null).hashCode());
      assertEquals(props(null), props(null, (String[]) null));
      assertNotEquals(props("rel", "a"), props(null, "a"));
      // ResourceSpec compares its PropertySpec elements by their own equality, so the order of
      // names inside each spec still does not matter.
      ResourceSpec one = new ResourceSpec(), other = new ResourceSpec();
      one.propertySpecs = new PropertySpec[] { props(null, "a", "b") };
      other.propertySpecs = new PropertySpec[] { props(null, "b", "a") };
      assertEquals(one, other);
      // Nested constraints compare regardless of their order, but their values still count.
      assertEquals(composite(property("a", 1), property("b", 2)), composite(property("b", 2), property("a", 1)));
      assertNotEquals(composite(property("a", 1)), composite(property("a", 2)));
      // A null orderingProperties and a null facets array must equal empty arrays and hash alike.
      ResultSpec plain = new ResultSpec(), empty = new ResultSpec();
      plain.order = new OrderingCriteria();
      empty.order = new OrderingCriteria();
      empty.order.orderingProperties = new OrderingPropertySpec[0];
      empty.facets = new FacetSpec[0];
      assertEquals(plain, empty);
      assertEquals(plain.hashCode(), empty.hashCode());

      // ResultItem defines no equals, so the same two instances are shared between both sets.
      // Equality then rests on the arrays, where item order matters, unlike names and constraints
      // above.
      ResultSet first = new ResultSet(), second = new ResultSet();
      ResultItem a = new ResultItem(), b = new ResultItem();
      first.items = new ResultItem[] { a, b };
      second.items = new ResultItem[] { a, b };
      Response left = new Response(), right = new Response();
      left.resultSet = new ResultSet[] { first };
      right.resultSet = new ResultSet[] { second };
      assertEquals(left, right);
      assertEquals(left.hashCode(), right.hashCode());
      second.items = new ResultItem[] { b, a };
      assertNotEquals(left, right);
   }

   @Test
   public void compositeConstraintRoundTripsThroughXml() throws Exception {
      ObjectIdentityConstraint identity = new ObjectIdentityConstraint();
      identity.target = "host-21";
      RelationalConstraint relational = new RelationalConstraint();
      relational.relation = "datastore";
      // Holds one constraint of each class, including the plain base class. Reading back must
      // therefore restore every subclass as itself and in the same order.
      CompositeConstraint written = composite(new Constraint(), identity, property("name", "ds1"), relational);
      JAXBContext jaxb = JAXBContext.newInstance(CompositeConstraint.class);
      StringWriter xml = new StringWriter();
      jaxb.createMarshaller().marshal(written, xml);
      assertTrue(xml.toString().contains("<com.vmware.data.query.RelationalConstraint>"));
      Object read = jaxb.createUnmarshaller().unmarshal(new StringReader(xml.toString()));
      assertEquals(written, read);
      assertEquals(Arrays.asList(Constraint.class, ObjectIdentityConstraint.class, PropertyConstraint.class, RelationalConstraint.class),
            Arrays.stream(((CompositeConstraint) read).nestedConstraints).map(Object::getClass).collect(java.util.stream.Collectors.toList()));
   }

   @Test
   public void adapterIsRegisteredAndUnregisteredOnClose() {
      List<String> calls = new ArrayList<>();
      DataServiceExtensionRegistry registry = registry(DataServiceExtensionRegistry.class, calls, false);
      ResourceObjectReferenceAdapter adapter = new ResourceObjectReferenceAdapter() {
      };
      // Construction registers the adapter, and leaving the try block closes the initializer.
      // Closing unregisters by the type argument, which is String.class here and prints as class
      // java.lang.String.
      try (ResourceObjectReferenceAdapterInitializer init = new ResourceObjectReferenceAdapterInitializer(
            registry, String.class, "urn:x", adapter)) {
         assertEquals("registerObjectRefTypeAdapter", calls.get(0).split("\\[")[0]);
      }
      assertEquals("unregisterObjectRefTypeAdapter[class java.lang.String]", calls.get(1));
      try {
         // A null adapter fails in the constructor before any registry call, so the list still
         // holds only the two earlier entries.
         new ResourceObjectReferenceAdapterInitializer(registry, String.class, "urn:x", null);
         fail();
      } catch (NullPointerException e) {
         assertEquals(2, calls.size());
      }
   }

   @Test
   public void uriSchemeIsRegisteredUnregisteredAndRefusalOnlyLogged() {
      List<String> calls = new ArrayList<>();
      ResourceTypeResolver resolver = new ResourceTypeResolver() {
      };
      // Closing right after construction must give exactly one register call and then one
      // unregister call.
      new UriSchemeInitializer(registry(ResourceTypeResolverRegistry.class, calls, false), "vc", resolver).close();
      assertEquals("registerSchemeResolver", calls.get(0).split("\\[")[0]);
      assertEquals("unregisterSchemeResolver[vc]", calls.get(1));
      // With a registry that refuses registration, the constructor still returns instead of
      // throwing, and close still unregisters. The refused call left no entry, so the unregister
      // call is the third.
      new UriSchemeInitializer(registry(ResourceTypeResolverRegistry.class, calls, true), "vc", resolver).close();
      assertEquals("unregisterSchemeResolver[vc]", calls.get(2));
   }
}
