/*
 * Runs as one standalone main with four stages in order: build a query, clone and compare it,
 * round-trip its constraint through JAXB, then open and close two initializers against Registry.
 * Each stage prints its result, and Registry's single map is the only state the last stage
 * inspects.
 */
import com.vmware.vise.data.PropertySpec;
import com.vmware.vise.data.ResourceSpec;
import com.vmware.vise.data.query.CompositeConstraint;
import com.vmware.vise.data.query.Conjoiner;
import com.vmware.vise.data.query.DataServiceExtensionRegistry;
import com.vmware.vise.data.query.PropertyConstraint;
import com.vmware.vise.data.query.QuerySpec;
import com.vmware.vise.data.query.ResourceObjectReferenceAdapter;
import com.vmware.vise.data.uri.ResourceObjectReferenceAdapterInitializer;
import com.vmware.vise.data.uri.ResourceTypeResolver;
import com.vmware.vise.data.uri.ResourceTypeResolverRegistry;
import com.vmware.vise.data.uri.UriSchemeInitializer;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;

/**
 * Builds a query, copies and compares it, writes its constraint to XML and reads it back, and registers an
 * adapter and a URI resolver with a map-backed registry that plays the vSphere Client's part.
 */
public class QueryExample {

   /**
    * One HashMap holds both kinds of registration: adapters keyed by Class and resolvers keyed by
    * scheme String. The key types differ, so the two never collide, and one keySet shows both.
    */
   static class Registry implements DataServiceExtensionRegistry, ResourceTypeResolverRegistry {
      final Map<Object, Object> entries = new HashMap<>();

      /**
       * uidPrefix is not kept. Registering the same type again replaces the earlier adapter, and
       * removing an absent key does nothing.
       */
      public void registerObjectRefTypeAdapter(ResourceObjectReferenceAdapter adapter, Class<?> type, String uidPrefix) {
         entries.put(type, adapter);
      }

      public void unregisterObjectRefTypeAdapter(Class<?> type) {
         entries.remove(type);
      }

      public void registerSchemeResolver(String scheme, ResourceTypeResolver resolver) {
         entries.put(scheme, resolver);
      }

      public void unregisterSchemeResolver(String scheme) {
         entries.remove(scheme);
      }
   }

   public static void main(String[] args) throws Exception {
      PropertyConstraint byName = new PropertyConstraint();
      byName.propertyName = "name";
      byName.comparableValue = "datastore1";
      CompositeConstraint constraint = new CompositeConstraint();
      constraint.conjoiner = Conjoiner.AND;
      constraint.nestedConstraints = new PropertyConstraint[] { byName };
      QuerySpec query = new QuerySpec();
      query.resourceSpec = new ResourceSpec();
      query.resourceSpec.constraint = constraint;
      PropertySpec names = new PropertySpec();
      names.propertyNames = new String[] { "name", "capacity" };
      query.resourceSpec.propertySpecs = new PropertySpec[] { names };

      // The prints that follow show how deep clone goes. After propertyNames is replaced on the
      // copy, the original still lists name and capacity only if the clone did not share the
      // PropertySpec entry.
      QuerySpec copy = query.clone();
      System.out.println("copy equals original: " + copy.resourceSpec.equals(query.resourceSpec));
      copy.resourceSpec.propertySpecs[0].propertyNames = new String[] { "capacity" };
      System.out.println("after changing the copy: " + copy.resourceSpec.equals(query.resourceSpec)
            + ", original still " + query.resourceSpec.propertySpecs[0]);

      JAXBContext jaxb = JAXBContext.newInstance(CompositeConstraint.class);
      StringWriter xml = new StringWriter();
      jaxb.createMarshaller().marshal(constraint, xml);
      System.out.println(xml);
      // The unmarshalled object goes straight into equals, so the printed value reflects both the
      // XML round trip and the equality rules of CompositeConstraint.
      System.out.println("read back equal: " + constraint.equals(jaxb.createUnmarshaller().unmarshal(new StringReader(xml.toString()))));

      Registry registry = new Registry();
      // The initializer is AutoCloseable, so its close runs when the block ends, after
      // scheme.close() has already run.
      try (ResourceObjectReferenceAdapterInitializer adapter = new ResourceObjectReferenceAdapterInitializer(
            registry, String.class, "urn:example", new ResourceObjectReferenceAdapter() {})) {
         UriSchemeInitializer scheme = new UriSchemeInitializer(registry, "example", new ResourceTypeResolver() {});
         System.out.println("registered: " + registry.entries.keySet());
         scheme.close();
      }
      // Printed after both close calls, so the key set shows what they left registered.
      System.out.println("after close: " + registry.entries.keySet());
   }
}
