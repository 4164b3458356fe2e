/*
 * Exercises DatabaseAttributePersisterPolicy against a live database named MyEntities, reading
 * back the isUp, tenant and env columns of table Cougars for one id. One test publishes sensors
 * through a stub entity and waits; the other calls saveToDatabase directly.
 */
package brooklyn.policy.persister;

import static org.testng.Assert.assertEquals;

import brooklyn.entity.basic.EntityLocal;
import brooklyn.entity.trait.Startable;
import brooklyn.event.AttributeSensor;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import com.google.common.collect.ImmutableMap;

import org.testng.annotations.Test;

public class DatabaseAttributePersisterPolicyMariaDbTest {

    @Test
    public void testPolicySavesRowOfPublishedSensors() throws Exception {
        // The nanoTime suffix gives each run its own id, so rows from earlier runs can't satisfy
        // the assertions.
        String id = "job" + System.nanoTime();
        EntityLocal entity = new EntityLocal(id);
        DatabaseAttributePersisterPolicy policy = new DatabaseAttributePersisterPolicy();
        policy.setEntity(entity);
        AttributeSensor<String> env = new AttributeSensor<String>("env");
        entity.setAttribute(Startable.SERVICE_UP, true);
        entity.setAttribute(new AttributeSensor<String>("tenant"), "acme");
        // The expected env of prod means the later publish must win over this null.
        entity.setAttribute(env, null);
        entity.setAttribute(env, "prod");
        // The assertion counts on the row being written within six seconds of the last publish.
        Thread.sleep(6000);
        assertEquals(row(id), "true acme prod");
        int threads = Thread.activeCount();
        // Attaching the same entity a second time must leave no extra threads running one second
        // later.
        policy.setEntity(entity);
        Thread.sleep(1000);
        assertEquals(Thread.activeCount(), threads);
    }

    @Test
    public void testSaveToDatabaseInsertsNewIdThenUpdatesIsUpOnly() throws Exception {
        String id = "rule" + System.nanoTime();
        DatabaseAttributePersisterPolicy policy = new DatabaseAttributePersisterPolicy();
        policy.saveToDatabase(id, ImmutableMap.<String, Object>of("tenant", "beta", "env", "dev"));
        assertEquals(row(id), "false beta dev");
        // Same id again: the expected row changes isUp to true but keeps tenant at beta, ignoring
        // other.
        policy.saveToDatabase(id, ImmutableMap.<String, Object>of(Startable.SERVICE_UP.getName(), true, "tenant", "other"));
        assertEquals(row(id), "true beta dev");
    }

    private String row(String id) throws Exception {
        try (Connection con = DriverManager.getConnection("jdbc:mysql://localhost:3306/MyEntities", "myname", "<DB_PASSWORD>");
                ResultSet rs = con.createStatement().executeQuery("SELECT isUp, tenant, env FROM Cougars WHERE id = '" + id + "'")) {
            // Gives null when no row has this id; getBoolean turns SQL NULL into false.
            return rs.next() ? rs.getBoolean(1) + " " + rs.getString(2) + " " + rs.getString(3) : null;
        }
    }
}
