/*
 * Keeps byte bodies by string key, both in memory and in two record stores. Each record in the
 * dict store holds a UTF key and an int record id into the body store. The constructor opens or
 * creates both stores and loads every listed body into cache; a failure stops loading silently and
 * keeps what was already loaded. save updates the cache first and then persists.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class RecordCache {

    public RecordStore dictStore;
    public RecordStore bodyStore;
    /**
     * Maps each key to its body bytes; filled when the object is built and updated by save.
     */
    public final Hashtable cache;
    
    public RecordCache() {
        cache = new Hashtable();
        try {
            dictStore = RecordStore.openRecordStore("MoPo_DICT", true);
            bodyStore = RecordStore.openRecordStore("MoPo_BODY", true);
            RecordEnumeration list = dictStore.enumerateRecords(null, null, false);
            while (list.hasNextElement()) {
                byte[] record = list.nextRecord();
                DataInputStream stream = new DataInputStream(new ByteArrayInputStream(record));
                String key = stream.readUTF();
                int index = stream.readInt();
                stream.close();
                // The id read from the dict record selects the body record.
                cache.put(key, bodyStore.getRecord(index));
            }
        } catch (Throwable t) { }
    }

    /**
     * Writes a body under its key: an existing dict record keeps its body id, a new key adds a
     * body and a dict record. Failures are ignored; the cache always holds the new value.
     */
    public final void save(String key, byte[] data) {
        cache.put(key, data);
        try {
            RecordEnumeration list = dictStore.enumerateRecords(null, null, false);
            while (list.hasNextElement()) {
                DataInputStream stream = new DataInputStream(new ByteArrayInputStream(list.nextRecord()));
                String name = stream.readUTF();
                int index = stream.readInt();
                // The first dict record with a matching key wins, and its body is overwritten in
                // place.
                if (name.equals(key)) {
                    bodyStore.setRecord(index, data, 0, data.length);
                    return;
                }
            }
            // addRecord returns the new body's id, which is written after the key in a new dict
            // record.
            int index = bodyStore.addRecord(data, 0, data.length);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(key);
            out.writeInt(index);
            dictStore.addRecord(bytes.toByteArray(), 0, bytes.size());
        } catch (Throwable t) { }
    }
}
