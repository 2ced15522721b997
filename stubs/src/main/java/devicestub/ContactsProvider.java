package devicestub;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's contacts (stubs/): a provider for the contacts authority that a test
 * registers, holding the contacts added to it. It answers the two queries of a contact pick: the
 * picked contact (content://com.android.contacts/contacts/{id}) and its phone numbers
 * (content://com.android.contacts/data/phones with "contact_id = ?").
 */
public class ContactsProvider extends ContentProvider {
	private static final List<String[]> contacts = new ArrayList<String[]>();

	/** Adds a contact; its id is its position from 1. */
	public static synchronized long add(String name, String... numbers) {
		String[] contact = new String[numbers.length + 1];
		contact[0] = name;
		System.arraycopy(numbers, 0, contact, 1, numbers.length);
		contacts.add(contact);
		return contacts.size();
	}

	public static synchronized void clear() {
		contacts.clear();
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> path = uri.getPathSegments();
		if (path.size() >= 1 && path.get(0).equals("contacts")) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "display_name" });
			for (int i = 0; i < contacts.size(); i++) {
				if (path.size() == 1 || path.get(1).equals(String.valueOf(i + 1))) {
					cursor.addRow(new Object[] { i + 1, contacts.get(i)[0] });
				}
			}
			return cursor;
		}
		if (path.size() == 2 && path.get(0).equals("data") && path.get(1).equals("phones")) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "contact_id", "data1" });
			for (int i = 0; i < contacts.size(); i++) {
				boolean wanted = selectionArgs == null || selectionArgs.length == 0 || selectionArgs[0].equals(String.valueOf(i + 1));
				for (int n = 1; wanted && n < contacts.get(i).length; n++) {
					cursor.addRow(new Object[] { i + 1, contacts.get(i)[n] });
				}
			}
			return cursor;
		}
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
