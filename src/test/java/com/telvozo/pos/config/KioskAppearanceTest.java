package com.telvozo.pos.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DashboardForTest;

/** The kiosk appearance panel (Borne tab of the settings window) shows the images of each language and saves them under their own keys. */
class KioskAppearanceTest {

	@Test
	void theImagesOfEachLanguageAreShownAndKept() throws Exception {
		File home = new File(System.getProperty("user.home"));
		File logos = new File(home, "images/logos");
		logos.mkdirs();
		// The setting names image_at_spot_EN.png while this file carries _256px. The icon
		// assertion below holds only if the panel reads this file.
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", new File(logos, "image_at_spot_EN_256px.png"));
		File file = new File(home, "procaisse.properties");
		AppConfig config = AppConfig.getInstance(true, file);
		// Two languages and two kinds, so a key swapped with another would show in the saved
		// values.
		config.setProperty("background.atspot.en.order.borne", "image_at_spot_EN.png");
		config.setProperty("background.takeaway.es.order.borne", "image_take_away_ES.png");
		// Saved before the window opens, so the panel loads these values.
		config.save();
		JFrmConfig[] window = new JFrmConfig[1];
		SwingUtilities.invokeAndWait(() -> {
			window[0] = new JFrmConfig(config);
			window[0].setVisible(true);
		});
		JPanelBorne borne = (JPanelBorne) DashboardForTest.waitFor(window[0].getContentPane(), c -> c instanceof JPanelBorne);
		java.lang.reflect.Field field = JPanelBorne.class.getDeclaredField("jLabelImageAtSpotEN");
		field.setAccessible(true);
		assertNotNull(((JLabel) field.get(borne)).getIcon(), "the English image is shown");

		AbstractButton save = (AbstractButton) DashboardForTest.waitFor(window[0].getContentPane(),
				c -> c instanceof AbstractButton && c.getParent() == window[0].getContentPane());
		// invokeLater so the modal message after the save does not block this thread. closeMessage
		// disposes it.
		SwingUtilities.invokeLater(save::doClick);
		DashboardForTest.closeMessage();
		Properties saved = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			saved.load(in);
		}
		assertEquals("image_at_spot_EN.png", saved.getProperty("background.atspot.en.order.borne"));
		assertEquals("image_take_away_ES.png", saved.getProperty("background.takeaway.es.order.borne"));
		// A key never set is written as an empty value, not left out.
		assertEquals("", saved.getProperty("background.atspot.es.order.borne"));
		// Reloaded from the file, so AppLocal is filled from what the panel saved.
		AppConfig.getInstance(true, file).initAppLocal();
		assertEquals("image_at_spot_EN.png", AppLocal.BACKGROUND_AT_SPOT_EN_ORDER_BORNE);
		assertEquals("image_take_away_ES.png", AppLocal.BACKGROUND_TAKE_AWAY_ES_ORDER_BORNE);
	}
}
