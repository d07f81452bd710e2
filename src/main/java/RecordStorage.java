import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * The RecordStorage class contains methods for permanently storing and retrieving values
 * using a Record Store. The storage and retrieval of integers, longs, booleans and Byte Arrays
 * is currently supported by this class.
 **/
public final class RecordStorage {

    /**
     * Write a byte array to the record store.
     * 
     * @param data the byte array to store
     * @param name The name of the database
     * 
     * @throws RecordStoreException if an exception occurs whilst writing
     **/
    private static void writeRecord(byte[] data, String name) throws RecordStoreException {
        RecordStore rs = null;
        try {
            // Each store holds one value in record 1. A store that was just created has no record
            // 1, so setRecord throws InvalidRecordIDException and the add branch below runs.
            rs = RecordStore.openRecordStore(name, true);
            rs.setRecord(1, data, 0, data.length);
            rs.closeRecordStore();
        } catch (InvalidRecordIDException e1) {
            // No first record yet, so add it
            try {
                rs = RecordStore.openRecordStore(name, true);
                // In an empty store addRecord assigns ID 1, which is the ID that setRecord and
                // readRecord use.
                rs.addRecord(data, 0, data.length);
                rs.closeRecordStore();
            } catch (RecordStoreFullException e2) {
                // The full, not-found and not-open subtypes are rewrapped as a plain
                // RecordStoreException that names the store. Other RecordStoreExceptions pass
                // through unchanged.
                throw new RecordStoreException("RecordStore full trying to save " + name + "\n\n" + e2.toString());
            } catch (RecordStoreNotFoundException e2) {
                throw new RecordStoreException("RecordStore not found trying to save " + name + "\n\n" + e2.toString());
            } catch (RecordStoreNotOpenException e2) {
                throw new RecordStoreException("RecordStore not open trying to save " + name + "\n\n" + e2.toString());
            } finally {
                // Also releases the store left open by the failed update
                try {
                    // Opens and closes are counted per store. This close pairs with the open made
                    // before the failed setRecord, and the close in the try pairs with the reopen.
                    rs.closeRecordStore();
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
        } catch (RecordStoreFullException e) {
            throw new RecordStoreException("RecordStore full trying to update " + name + "\n\n" + e.toString());
        } catch (RecordStoreNotFoundException e) {
            throw new RecordStoreException("RecordStore not found trying to update " + name + "\n\n" + e.toString());
        } catch (RecordStoreNotOpenException e) {
            throw new RecordStoreException("RecordStore not open trying to update " + name + "\n\n" + e.toString());
        }
    }

    /**
     * Write an Integer to the record store.
     * 
     * @param value the Integer to store
     * @param name The name of the database
     * 
     * @throws RecordStoreException if an exception occurs whilst writing
     **/
    public static void saveInt(int value, String name) throws IOException, RecordStoreException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            // Written as 4 big-endian bytes, so 1 becomes 00 00 00 01, which readInt decodes.
            dos.writeInt(value);
            writeRecord(baos.toByteArray(), name);
        } catch (RecordStoreException rse) {
            throw rse;
        } catch (IOException ioe) {
            throw ioe;
        }
    }

    /**
     * Write a long to the record store.
     * 
     * @param value the long to store
     * @param name The name of the database
     * 
     * @throws RecordStoreException if an exception occurs whilst writing
     **/
    public static void saveLong(long value, String name) throws IOException, RecordStoreException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            // Written as 8 bytes, matching readLong.
            dos.writeLong(value);
            writeRecord(baos.toByteArray(), name);
        } catch (RecordStoreException rse) {
            throw rse;
        } catch (IOException ioe) {
            throw ioe;
        }
    }

    /**
     * Write a boolean to the record store.
     * 
     * @param value the boolean to store
     * @param name The name of the database
     * 
     * @throws RecordStoreException if an exception occurs whilst writing
     **/
    public static void saveBoolean(boolean value, String name) throws IOException, RecordStoreException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            // Written as one byte, 1 for true and 0 for false.
            dos.writeBoolean(value);
            writeRecord(baos.toByteArray(), name);
        } catch (RecordStoreException rse) {
            throw rse;
        } catch (IOException ioe) {
            throw ioe;
        }
    }

    /**
     * Read a byte array from the record store.
     * 
     * @param name The name of the database
     * 
     * @return the byte array read from the database.
     * @throws RecordStoreException if an exception occurs whilst reading
     **/
    public static byte[] readRecord(String name) throws RecordStoreException {

        RecordStore rs = null;
        byte[] data = null;

        try {
            // Passing true creates an empty store when none exists. Reading a name that was never
            // saved therefore leaves an empty store behind and returns null.
            rs = RecordStore.openRecordStore(name, true);
            // An empty store gives null instead of an InvalidRecordIDException.
            if (rs.getNumRecords() > 0) {
                data = rs.getRecord(1);
            }
            rs.closeRecordStore();
        } catch (RecordStoreException rse) {
            try {
                // rs is still null when the open itself failed.
                if (rs != null)
                    rs.closeRecordStore();
            } catch (RecordStoreException rse2) {
                // A failure while closing replaces the original exception.
                throw rse2;
            }
            throw rse;
        }
        return data;
    }

    /**
     * Returns true if a record store exists with the supplied name.
     * 
     * @param name the name of the record store to check
     **/
    public static boolean hasRecordStore(String name) {
        // Listing creates no store, unlike readRecord. listRecordStores returns null when the
        // suite owns no stores.
        String[] rs = RecordStore.listRecordStores();
        if (rs == null) {
            return false;
        }
        for (int i = 0; i < rs.length; i++) {
            if (rs[i].equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Read an int from the byte array
     * 
     * @param source the byte array written from the readRecord method
     * @return an integer read from the byte array
     **/
    public static int readInt(byte[] source) throws IOException {
        // Null and arrays shorter than 4 bytes read as 0 instead of throwing. Bytes after the
        // fourth are ignored.
        if(source == null)
            return 0;
        if(source.length < 4)
            return 0;
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(source));
        try {
            return dis.readInt();
        } catch (IOException ioe) {
            throw ioe;
        }
    }

    /**
     * Read a long from the byte array
     * 
     * @param source the byte array written from the readRecord method
     * @return a long read from the byte array
     **/
    public static long readLong(byte[] source) throws IOException {
        // Only null maps to 0. An array shorter than 8 bytes makes readLong throw EOFException.
        if(source == null)
            return 0;
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(source));
        try {
            return dis.readLong();
        } catch (IOException ioe) {
            throw ioe;
        }
    }

    /**
     * Read a boolean from the byte array
     * 
     * @param source the byte array written from the readRecord method
     * @return a boolean read from the byte array
     **/
    public static boolean readBoolean(byte[] source) throws IOException {
        // Null reads as false. An empty array throws EOFException, and any nonzero first byte
        // reads as true.
        if(source == null)
            return false;
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(source));
        try {
            return dis.readBoolean();
        } catch (IOException ioe) {
            throw ioe;
        }
    }
}
