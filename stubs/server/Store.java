package server;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Part of the backend stand-in: its data, as named tables of key to bytes (mostly protobuf
 * messages), kept in memory for the life of the process and, when a folder is given, written to
 * one file per table there and read back at start. Per-user rows use keys "userId/rowId", so
 * list(table, userId) gives one user's rows in the order they were first put.
 */
public class Store {

    private final File dir;
    private final Map<String, LinkedHashMap<String, byte[]>> tables = new TreeMap<String, LinkedHashMap<String, byte[]>>();

    public Store(File dir) throws IOException {
        this.dir = dir;
        if (dir != null) {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot make " + dir);
            }
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.getName().endsWith(".tbl")) {
                        load(f);
                    }
                }
            }
        }
    }

    public synchronized byte[] getBytes(String table, String key) {
        return table(table).get(key);
    }

    public synchronized String getString(String table, String key) {
        byte[] b = getBytes(table, key);
        return b == null ? null : new String(b, StandardCharsets.UTF_8);
    }

    public <T> T get(String table, String key, Parser<T> parser) {
        return parse(getBytes(table, key), parser);
    }

    public synchronized void putBytes(String table, String key, byte[] value) {
        table(table).put(key, value);
        save(table);
    }

    public void putString(String table, String key, String value) {
        putBytes(table, key, value.getBytes(StandardCharsets.UTF_8));
    }

    public void put(String table, String key, MessageLite value) {
        putBytes(table, key, value.toByteArray());
    }

    public synchronized boolean delete(String table, String key) {
        boolean had = table(table).remove(key) != null;
        if (had) {
            save(table);
        }
        return had;
    }

    public synchronized boolean contains(String table, String key) {
        return table(table).containsKey(key);
    }

    /**
     * Keys of a table that start with prefix + "/" (all keys when prefix is null), in put order.
     */
    public synchronized List<String> keys(String table, String prefix) {
        List<String> out = new ArrayList<String>();
        for (String k : table(table).keySet()) {
            if (prefix == null || k.startsWith(prefix + "/")) {
                out.add(k);
            }
        }
        return out;
    }

    public <T> List<T> list(String table, String prefix, Parser<T> parser) {
        List<T> out = new ArrayList<T>();
        for (String k : keys(table, prefix)) {
            T t = get(table, k, parser);
            if (t != null) {
                out.add(t);
            }
        }
        return out;
    }

    public int count(String table, String prefix) {
        return keys(table, prefix).size();
    }

    /**
     * The next number of a named counter, from 1 (or from start + 1 for a new counter).
     */
    public synchronized long next(String counter, long start) {
        String v = getString("counter", counter);
        long n = (v == null ? start : Long.parseLong(v)) + 1;
        putString("counter", counter, Long.toString(n));
        return n;
    }

    private LinkedHashMap<String, byte[]> table(String name) {
        LinkedHashMap<String, byte[]> t = tables.get(name);
        if (t == null) {
            t = new LinkedHashMap<String, byte[]>();
            tables.put(name, t);
        }
        return t;
    }

    private static <T> T parse(byte[] bytes, Parser<T> parser) {
        if (bytes == null) {
            return null;
        }
        try {
            return parser.parseFrom(bytes);
        } catch (InvalidProtocolBufferException e) {
            return null;
        }
    }

    private void load(File f) throws IOException {
        String name = f.getName().substring(0, f.getName().length() - 4);
        LinkedHashMap<String, byte[]> t = table(name);
        DataInputStream in = new DataInputStream(new FileInputStream(f));
        try {
            while (true) {
                String key;
                try {
                    key = in.readUTF();
                } catch (EOFException end) {
                    break;
                }
                byte[] value = new byte[in.readInt()];
                in.readFully(value);
                t.put(key, value);
            }
        } finally {
            in.close();
        }
    }

    private void save(String name) {
        if (dir == null) {
            return;
        }
        File tmp = new File(dir, name + ".tbl.tmp");
        try {
            DataOutputStream out = new DataOutputStream(new FileOutputStream(tmp));
            try {
                for (Map.Entry<String, byte[]> e : table(name).entrySet()) {
                    out.writeUTF(e.getKey());
                    out.writeInt(e.getValue().length);
                    out.write(e.getValue());
                }
            } finally {
                out.close();
            }
            File f = new File(dir, name + ".tbl");
            if (!tmp.renameTo(f)) {
                f.delete();
                tmp.renameTo(f);
            }
        } catch (IOException e) {
            BackendServer.log("cannot save table " + name + ": " + e);
        }
    }
}
