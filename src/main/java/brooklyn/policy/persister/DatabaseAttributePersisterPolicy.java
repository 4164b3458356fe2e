/*
 * Keeps the latest non-null value of each sensor per event source and every five seconds writes
 * each source's up flag, tenant and env to a MySQL table. setEntity subscribes a listener that
 * routes events to onEvent, which fills the shared concurrent map. A single-thread scheduler
 * started there reads that map and calls saveToDatabase once per source. Nothing is collected or
 * saved until setEntity runs.
 */
package brooklyn.policy.persister;

import brooklyn.entity.Entity;
import brooklyn.entity.basic.EntityLocal;
import brooklyn.entity.trait.Startable;
import brooklyn.event.SensorEvent;
import brooklyn.event.SensorEventListener;
import brooklyn.policy.basic.AbstractPolicy;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DatabaseAttributePersisterPolicy extends AbstractPolicy {

    private static final Logger LOG = LoggerFactory.getLogger(DatabaseAttributePersisterPolicy.class);
    
    /**
     * Written by event delivery and read by the scheduler thread at the same time, so both levels
     * are concurrent maps. Keys are event sources; inner maps go from sensor name to latest value.
     */
    private final ConcurrentMap<Entity, Map<String, Object>> entitySensorVals = new ConcurrentHashMap<Entity, Map<String, Object>>();
    private volatile ScheduledExecutorService scheduledExecutor;
    private static final String url = "jdbc:mysql://localhost:3306/MyEntities";
    private static final String user = "myname";
    private static final String password = "<DB_PASSWORD>";

    @Override
    public void setEntity(final EntityLocal entity) {
        super.setEntity(entity);
        subscribe(null, null, new SensorEventListener<Object>() {

            @Override
            public void onEvent(SensorEvent<Object> event) {
                DatabaseAttributePersisterPolicy.this.onEvent(event);
            }});
        
        // Calling setEntity again replaces the old scheduler, so only one save loop runs.
        if (scheduledExecutor != null) scheduledExecutor.shutdownNow();
        scheduledExecutor = Executors.newScheduledThreadPool(1);
        // The first run starts after 5 s, and each later run starts 5 s after the previous one
        // ends, so slow writes never overlap.
        scheduledExecutor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<Entity, Map<String, Object>>  entry : entitySensorVals.entrySet()) {
                    String id = entry.getKey().getId();
                    Map<String, Object> map = entry.getValue();
                    saveToDatabase(id, map);
                }
                System.out.println("sensors="+entitySensorVals);
            }
        }, 5000, 5000, TimeUnit.MILLISECONDS);
    }

    void saveToDatabase(String id, Map<String, Object> row) {
        // Assume Startables
        Connection con = null;
        PreparedStatement pst = null;
        PreparedStatement pst2 = null;
        
        try {
            Boolean isUp = (Boolean) row.get(Startable.SERVICE_UP.getName());
            String tenant = (String) row.get("tenant");
            String env = (String) row.get("env");

            con = DriverManager.getConnection(url, user, password);
            pst = con.prepareStatement("UPDATE Cougars SET isUp = ? WHERE id = ?");
            // A source that has not reported the up sensor yet is written as down.
            pst.setBoolean(1, (isUp != null ? isUp : false));
            pst.setString(2, id);

            int result = pst.executeUpdate();

            // Zero rows updated means the id is not stored yet, so the row is inserted with tenant
            // and env. Later rounds only update isUp, so tenant and env keep their first saved
            // values.
            if (result == 0) {
                pst2 = con.prepareStatement("INSERT Cougars(isUp, id, tenant, env) Values(?, ?, ?, ?)");
                pst2.setBoolean(1, (isUp != null ? isUp : false));
                pst2.setString(2, id);
                pst2.setString(3, tenant);
                pst2.setString(4, env);
                pst2.executeUpdate();
            }
        } catch (SQLException ex) {
            // The error is logged, not rethrown, so the scheduled loop goes on with other sources
            // and later rounds.
            LOG.warn("Error writing to "+url, ex);
        } finally {
            try {
                if (pst != null) pst.close();
                if (pst2 != null) pst2.close();
                if (con != null) con.close();
            } catch (SQLException ex) {
                LOG.warn("Error closing, at "+url, ex);
            }

        }
    }
    private void onEvent(SensorEvent<Object> event) {
        // Null values are dropped, so a sensor keeps its last non-null value.
        if (event.getValue() == null) return;
        
        Entity source = event.getSource();
        Map<String, Object> map = entitySensorVals.get(source);
        if (map == null) {
            Map<String, Object> newMap = new ConcurrentHashMap<String, Object>();
            // If two first events for one source race, both end up writing into whichever map was
            // stored first.
            Map<String, Object> oldMap = entitySensorVals.putIfAbsent(source, newMap);
            map = (oldMap != null) ? oldMap : newMap;
        }
        
        map.put(event.getSensor().getName(), event.getValue());
    }
}
