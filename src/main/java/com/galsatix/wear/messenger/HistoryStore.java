/*
 * Persists per-phone use counts in a small binary file named config.txt in the app's files
 * directory. Each record is a length byte and the phone's bytes, then a length byte and the
 * decimal count's bytes. incrementHistory reads the whole file into a map, bumps or adds one entry
 * and rewrites the file; readHistory and writeHistory parse and encode it, catching and logging
 * exceptions instead of throwing.
 */
package com.galsatix.wear.messenger;

import android.content.Context;
import android.util.Log;

import com.galsatix.wear.messenger.model.ContactItem;
import com.galsatix.wear.messenger.ui.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HistoryStore {
    private static final boolean debugEnabled = MainActivity.debug;
    private static final String logTag = MainActivity.TAG;

	/**
	 * Returns null when the file is missing, empty or yields no records; if parsing throws
	 * partway, the records read before the failure are still returned.
	 */
	public static Map<String, ContactItem> readHistory(Context context) {
		Map<String, ContactItem> map = new HashMap<String, ContactItem>();
		try {
			String path = context.getFilesDir().getAbsolutePath();
            File readFile = new File(path + "/config.txt");
            FileInputStream inputStream = new FileInputStream(readFile);
            int size = (int)readFile.length();
            byte[] bytes = new byte[size];
            inputStream.read(bytes);
            inputStream.close();
            if (bytes.length == 0) return null;
            int pos = 0;
            // records: length-prefixed phone followed by length-prefixed use count
            do {
            	// Example: bytes 3 '5' '5' '5' 2 '1' '2' decode to phone 555 with count 12,
            	// leaving pos at 7.
            	byte length = bytes[pos++];
                String phone = new String(bytes, pos, length);
                pos += length;
                
            	length = bytes[pos++];
                String count = new String(bytes, pos, length);
                pos += length;
                
                // The file holds no names, so entries read back carry the name "?".
                ContactItem item = new ContactItem("?", phone);
                item.setUseCount(Integer.valueOf(count));
                map.put(phone, item);
                
            } while (pos < size);
            
        } catch (FileNotFoundException e) {
            if (debugEnabled) Log.e(logTag, "File not found", e);
        } catch (IOException e) {
            if (debugEnabled) Log.e(logTag, "Can not read file", e);
        }
        catch (Exception e) {
            if (debugEnabled) Log.e(logTag, "readFromFile exception", e);
            AppApplication.logException(e, "readFromFile exception");
        }
		if (map.size() <= 0) map = null;
		return map;
    }

    /**
     * New phones get an item with the given name before incrementUseCount; entries already in the
     * file keep the "?" name from readHistory.
     */
    public static void incrementHistory(Context context, String phone, String name) {
        try {
            Map<String, ContactItem> data = readHistory(context);
            if (data == null) {
                data = new HashMap<String, ContactItem>();
            }
            ContactItem item = data.get(phone);
            if (item == null) {
                item = new ContactItem(name, phone);
                data.put(phone, item);
            }
            item.incrementUseCount();
            writeHistory(context, data.values());
        } catch (Exception e) {
            if (debugEnabled) Log.e(logTag, "incrementHistory exception", e);
            AppApplication.logException(e, "incrementHistory exception");
        }
    }

    public static void writeHistory(Context context, Collection<ContactItem> values) {

        try {
            String path = context.getFilesDir().getAbsolutePath();
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			for (Iterator<ContactItem> i = values.iterator(); i.hasNext();) {
				ContactItem item = i.next();
                // Zero-count items are left out, so they drop from the file on the next rewrite.
                if (item.getUseCount() == 0) continue;
                
                byte[] value = item.getPhone().getBytes();
                // write(int) keeps only the low 8 bits of the length, so each phone and count must
                // fit in one length byte for readHistory to parse it back.
                outputStream.write(value.length);
                outputStream.write(value);

                value = String.valueOf(item.getUseCount()).getBytes();
                outputStream.write(value.length);
                outputStream.write(value);
			}
            
            // The file is overwritten as a whole; an empty collection leaves an empty file, which
            // readHistory reports as null.
            File outputFile = new File(path + "/config.txt");
            FileOutputStream out = new FileOutputStream(outputFile);
            out.write(outputStream.toByteArray());
            out.close();
        } catch (IOException e) {
            if (debugEnabled) Log.e(logTag, "File write failed", e);
        }
        catch (Exception e) {
            if (debugEnabled) Log.e(logTag, "writeHistory exception", e);
            AppApplication.logException(e, "writeHistory exception");
        }
    }
}
