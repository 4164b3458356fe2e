/*
 * Saves a two-entry attribute map under one id via DatabaseAttributePersisterPolicy; the test is
 * disabled and grouped as Integration.
 */
package brooklyn.policy.persister;

import brooklyn.entity.trait.Startable;

import com.google.common.collect.ImmutableMap;

import org.testng.annotations.Test;

public class DatabaseAttributePersisterPolicyTest {

    @Test(groups = "Integration", enabled=false)
    public void testSaveToDatabase() throws Exception {
        DatabaseAttributePersisterPolicy policy = new DatabaseAttributePersisterPolicy();
        // Loading the MySQL JDBC driver class registers it with DriverManager before saving.
        Class.forName("com.mysql.jdbc.Driver");
        ImmutableMap<String, Object> map = ImmutableMap.of("memory", 1235L, Startable.SERVICE_UP.getName(), true);
        policy.saveToDatabase("myid", map);
    }
}
