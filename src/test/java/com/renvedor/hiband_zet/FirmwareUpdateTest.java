/*
 * Checks the firmware path from DeviceManageActivity. Once the band's version has been read,
 * UpdateActivity enables its button only when that version differs from the bundled one.
 * FirmwareUpgradeActivity then streams the raw image to the band object, which records every byte
 * it received and the final memDev value.
 */
package com.renvedor.hiband_zet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.renvedor.hiband_zet.band.BandStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** J18: DeviceManage's firmware row -> UpdateActivity compares versions -> FirmwareUpgradeActivity sends the image over SUOTA. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {

	@Test
	public void olderBandGetsTheBundledImage() throws Exception {
		BandStandIn band = Run.band();
		Run.bind(band);
		UpdateActivity update = openUpdate();
		TextView btn = (TextView) update.findViewById(R.id.btnUpdate);
		// The band's default version is not the bundled one, so the button starts enabled.
		assertTrue(btn.isEnabled());
		btn.performClick();
		FirmwareUpgradeActivity upgrade = Robolectric.buildActivity(FirmwareUpgradeActivity.class,
				shadowOf(update).getNextStartedActivity()).setup().get();
		Run.idle();
		assertEquals("进度:100%", ((TextView) upgrade.findViewById(R.id.txt_des)).getText().toString());
		byte[] image = band.image.toByteArray();   // the bundled file and its XOR byte, checked by the band
		// Everything the band received except its last byte must equal the bundled file, byte for
		// byte.
		assertArrayEquals(Files.readAllBytes(Paths.get("src/main/res/raw/cubot20160608.img")), Arrays.copyOf(image, image.length - 1));
		assertEquals(0xFD000000, band.memDev);     // reboot
	}

	@Test
	public void sameVersionLeavesTheButtonDisabled() {
		BandStandIn band = Run.band();
		// The band reports exactly the version string the app ships with.
		band.version = RuntimeEnvironment.getApplication().getString(R.string.bracelet_version);
		Run.bind(band);
		assertFalse(openUpdate().findViewById(R.id.btnUpdate).isEnabled());
	}

	private static UpdateActivity openUpdate() {
		DeviceManageActivity manage = Robolectric.buildActivity(DeviceManageActivity.class).setup().get();
		final TextView version = (TextView) manage.findViewById(R.id.txt_hardware_version);
		// UpdateActivity compares against the version DeviceManageActivity read, so the row is
		// clicked only once that text is non-empty.
		Run.until(new Callable<Boolean>() {
			public Boolean call() {
				return version.getText().length() > 0;
			}
		});
		manage.findViewById(R.id.hardware_update_lin).performClick();
		UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, shadowOf(manage).getNextStartedActivity()).setup().get();
		Run.idle();
		return update;
	}
}
