/*
 * Checks that the camera's documents are downloaded over FTP into external storage and handed to
 * other apps when tapped or long-pressed. documents walks from sign-in to the camera's file list;
 * the tests compare the local copy byte for byte with the served file and read its name and size
 * back through the shared Uri. The second test first plants an older copy and an empty current one
 * to check they are replaced.
 */
package jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import com.zaldavia.control.R;

import brireNor.activity.DeviceTabActivity;
import brireNor.activity.FileListTabActivity;
import brireNor.activity.HomeWaterFallGridActivity;
import device.DeviceRasIpcam.RasIpcamConfigActivity;

/** A device's documents, fetched by FTP and opened or shared (device config → 文档). */
@RunWith(RobolectricTestRunner.class)
public class DocumentJobsTest {
	/**
	 * Supplies the cloud that answers the app during each test.
	 */
	@Rule
	public CloudRule rule = new CloudRule();

	@Test
	public void documentsAreFetchedByFtpAndOpenedOrShared() throws IOException {
		// Marks external storage as mounted before the screen loads, since the local copy is
		// written there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FileListTabActivity files = documents();
		assertTrue(Driver.until(() -> Driver.rowView(files, R.id.myFileList, "patrol.txt") != null, 10000));
		assertNotNull(Driver.find(Driver.rowView(files, R.id.myFileList, "patrol.txt"), "20240502"));

		// The local name is the served name with the prefix shown in the row in front of it.
		File local = new File(Environment.getExternalStorageDirectory(), "zaldavia/deviceFiles/20240502patrol.txt");
		byte[] served = Files.readAllBytes(Paths.get("stubs/cloud/ftp/docs/0A1B2C21/patrol.txt"));
		// Only the length is polled; the bytes are compared once it matches.
		assertTrue(Driver.until(() -> local.length() == served.length, 10000));
		assertArrayEquals(served, Files.readAllBytes(local.toPath()));

		TextView name = Driver.find(Driver.rowView(files, R.id.myFileList, "patrol.txt"), "patrol.txt");
		name.performClick();
		// A tap starts a view intent with a text type and read access granted, so the viewer can
		// open the Uri.
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("text/plain", open.getType());
		assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertEquals("20240502patrol.txt " + served.length, served(files, open.getData()));

		// A long press shares the file through a chooser wrapping a send intent.
		name.performLongClick();
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		// the stream goes to the receiving app with read access
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertEquals("20240502patrol.txt " + served.length, served(files, send.getParcelableExtra(Intent.EXTRA_STREAM)));
	}

	/** The documents screen of the camera, reached from Home through the device list and its settings. */
	private static FileListTabActivity documents() {
		// rowView builds rows from the adapter, so the camera is found even if its row is not laid
		// out.
		HomeWaterFallGridActivity home = Driver.signIn();
		Driver.tile(home, 7);
		DeviceTabActivity devices = Driver.next(DeviceTabActivity.class);
		Driver.find(Driver.rowView(devices, R.id.myList, "巡检摄像机"), "设置").performClick();
		RasIpcamConfigActivity config = Driver.next(RasIpcamConfigActivity.class);
		Driver.click(config, R.id.file_list_layout);
		return Driver.next(FileListTabActivity.class);
	}

	@Test
	public void anOlderOrEmptyLocalCopyIsFetchedAgain() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// An older copy of the same document and an empty current copy are planted before the
		// screen opens.
		File dir = new File(Environment.getExternalStorageDirectory(), "zaldavia/deviceFiles");
		dir.mkdirs();
		File older = new File(dir, "20240101patrol.txt");
		Files.write(older.toPath(), "旧版本".getBytes("UTF-8"));
		File empty = new File(dir, "20240502patrol.txt");
		empty.createNewFile();

		documents();
		byte[] served = Files.readAllBytes(Paths.get("stubs/cloud/ftp/docs/0A1B2C21/patrol.txt"));
		assertTrue(Driver.until(() -> empty.length() == served.length, 10000));
		assertArrayEquals(served, Files.readAllBytes(empty.toPath()));
		// The older copy is deleted once the current one has been fetched.
		assertFalse(older.exists());
	}

	/** What another app learns of the file behind the Uri: its name and size. */
	private static String served(FileListTabActivity a, Uri uri) {
		// The query has no projection; the cursor must carry the DISPLAY_NAME and SIZE columns,
		// which are joined with a space, and try-with-resources closes it.
		try (Cursor c = a.getContentResolver().query(uri, null, null, null, null)) {
			assertTrue(c.moveToFirst());
			return c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)) + " " + c.getLong(c.getColumnIndex(OpenableColumns.SIZE));
		}
	}
}
