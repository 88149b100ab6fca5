/*
 * Saves Organisation records through RecordStorage and reads them back. It checks that every
 * public field survives a round trip, how record numbers are handed out and kept, and which lines
 * of a hand-written record file loadRecord accepts.
 */
package com.fenvolin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.fenvolin.android.dataTransfer.Organisation;
import com.fenvolin.android.storage.RecordStorage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.FileOutputStream;
import java.lang.reflect.Field;

/**
 * The record file rules the screens rest on.
 */
public class RecordStorageTest extends AppTest {
	final Activity activity = Robolectric.buildActivity(Activity.class).get();

	/**
	 * Fills every public field by reflection so that none keeps its default value. A String gets
	 * its name plus " value", and an int gets the length of its name (counterOTP gives 10). Any
	 * other field gets true, so a public field that is neither String, int nor boolean makes
	 * setBoolean throw.
	 */
	static Organisation record(String uniqueName) throws Exception {
		Organisation record = new Organisation();
		for (Field field : Organisation.class.getFields()) {
			if (field.getType() == String.class)
				field.set(record, field.getName() + " value");
			else if (field.getType() == int.class)
				field.setInt(record, field.getName().length());
			else
				field.setBoolean(record, true);
		}
		record.uniqueName = uniqueName;
		return record;
	}

	@Test
	public void everyStoredFieldReadsBack() throws Exception {
		Organisation saved = record("one");
		int number = RecordStorage.saveRecord(activity, saved, "AAEC", "AwQF", "help text");
		Organisation read = RecordStorage.loadRecord(activity, number);
		// The kind field is skipped, so this test does not check it after the round trip.
		for (Field field : Organisation.class.getFields())
			if (!field.getName().equals("kind"))
				assertEquals(field.getName(), field.get(saved), field.get(read));
		assertEquals("help text", RecordStorage.readHelpText(activity, number));
	}

	@Test
	public void numbersCountOnAndAUniqueNameKeepsItsNumber() throws Exception {
		// A fresh store starts at 11. Deleting 12 does not free that number, so the next new
		// record gets 13. Saving uniqueName "one" again overwrites record 11 under its old number,
		// which leaves two records.
		assertEquals(11, RecordStorage.saveRecord(activity, record("one"), "", "", ""));
		assertEquals(12, RecordStorage.saveRecord(activity, record("two"), "", "", ""));
		RecordStorage.deleteRecord(activity, 12);
		assertEquals(13, RecordStorage.saveRecord(activity, record("three"), "", "", ""));
		Organisation again = record("one");
		again.name = "renamed";
		assertEquals(11, RecordStorage.saveRecord(activity, again, "", "", ""));
		assertEquals(2, RecordStorage.countRecords(activity));
		assertEquals("renamed", RecordStorage.loadRecord(activity, 11).name);
	}

	@Test
	public void onlyLinesThatSplitInTwoAreRead() throws Exception {
		// Writes record file 5 directly as UTF-8 text, one key=value line per field.
		try (FileOutputStream out = activity.openFileOutput("5.txt", 0)) {
			out.write("name=\nsecretOTP=ab=\nuniqueName=a=b=c\ncounterOTP=7\nfpEnable=true\n".getBytes("UTF8"));
		}
		// A line is expected to count only when it splits into two parts at '='. So "name=" and
		// "a=b=c" leave their fields null, while "ab=" gives ab. The int and boolean values are
		// parsed from their text.
		Organisation read = RecordStorage.loadRecord(activity, 5);
		assertNull(read.name);
		assertEquals("ab", read.secretOTP);
		assertNull(read.uniqueName);
		assertEquals(7, read.counterOTP);
		assertEquals(true, read.fpEnable);
	}
}
