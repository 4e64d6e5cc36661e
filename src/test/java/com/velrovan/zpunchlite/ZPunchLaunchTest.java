/*
 * Checks start-up. The host builds the activity and feeds it the GL surface. The overlay texture
 * starts with one colour and shows another once the initial load ends at status 13, with six named
 * scene objects in the world. The screen size chooses the texture resolution: 480x800 gives a
 * 256-wide zp and a 512-tall overlay, and 240x320 gives 128 and 256.
 */
package com.velrovan.zpunchlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.threed.jpct.Object3D;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// Trabajos 1 y 2: arranque, carga inicial y superficie
@RunWith(RobolectricTestRunner.class)
public class ZPunchLaunchTest {

	@Test
	@Config(qualifiers = "w480dp-h800dp")
	public void launchLoadsTheSceneAndShowsTheSoundScreen() {
		ZPunchHost host = new ZPunchHost(480, 800);
		// Overlay pixel 1000 is read before and after waitInitLoad, and the two expected colours
		// differ, which proves the load repainted the overlay.
		assertEquals(0xff1e285a, ZPunchHost.pixels("overlay")[1000]);
		host.waitInitLoad();
		assertEquals(13, host.game().status);
		assertEquals(0xff146e6e, ZPunchHost.pixels("overlay")[1000]);
		World world = host.get("world");
		String[][] objetos = { { "guante_iz", "guante" }, { "guante_de", "guante" }, { "ring_base", "ring_base" },
				{ "ring_border", "ring_border" }, { "ring_cuerda", "ring_cuerda" }, { "sala", "sala" } };
		// Each pair is an object name and its texture; both gloves share the guante texture.
		for (String[] o : objetos) {
			Object3D obj = world.getObjectByName(o[0]);
			assertNotNull(o[0], obj);
			assertEquals(o[1], obj.getTextureName());
		}
		assertTrue((Boolean) host.get("quality_highres"));
		assertEquals(256, TextureManager.getInstance().getTexture("zp").getWidth());
		assertEquals(512, TextureManager.getInstance().getTexture("overlay").getHeight());
		assertNotNull(host.get("round_font"));
		assertNotNull(host.get("console_font"));
		assertNotNull(host.get("overlay"));
	}

	@Test
	@Config(qualifiers = "w240dp-h320dp")
	public void aSmallScreenTakesTheLowImages() {
		// No frames are run here, so the texture sizes are already fixed when the constructor
		// returns.
		ZPunchHost host = new ZPunchHost(240, 320);
		assertTrue((Boolean) host.get("quality_lowres"));
		assertFalse((Boolean) host.get("quality_highres"));
		assertEquals(128, TextureManager.getInstance().getTexture("zp").getWidth());
		assertEquals(256, TextureManager.getInstance().getTexture("overlay").getHeight());
	}
}
