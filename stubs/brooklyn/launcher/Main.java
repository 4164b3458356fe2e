// Stand-in for the Brooklyn server: publishes the "entityId sensorName [value]" lines typed in.
package brooklyn.launcher;

import brooklyn.entity.basic.EntityLocal;
import brooklyn.entity.trait.Startable;
import brooklyn.event.AttributeSensor;
import brooklyn.policy.persister.DatabaseAttributePersisterPolicy;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class Main {

    public static void main(String[] args) throws Exception {
        new DatabaseAttributePersisterPolicy().setEntity(new EntityLocal("app"));
        Map<String, EntityLocal> entities = new HashMap<String, EntityLocal>();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            String[] words = line.trim().split("\\s+", 3);
            if (words.length < 2) continue;
            EntityLocal entity = entities.computeIfAbsent(words[0], EntityLocal::new);
            String value = words.length > 2 ? words[2] : null;
            if (words[1].equals(Startable.SERVICE_UP.getName())) {
                entity.setAttribute(Startable.SERVICE_UP, value == null ? null : Boolean.valueOf(value));
            } else {
                entity.setAttribute(new AttributeSensor<String>(words[1]), value);
            }
        }
    }
}
