package com.telvozo.dao;

import com.procaisse.db.connection.Session;
import com.procaisse.db.metadata.DataParams;
import com.procaisse.db.metadata.Datas;
import com.procaisse.db.sql.PreparedSentence;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerReadBasic;
import com.telvozo.data.loader.SerializerWriteBasicExt;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.util.InfoQoodos;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import javax.imageio.ImageIO;

/**
 * System data: visible users, password change, resources (RESOURCES) and the Qoodos account (QOODOS).
 */
public class DataLogicSystem extends BeanFactoryDataSingle {

	/**
	 * Session used by every query below; init must run before any of them.
	 */
	private Session s;

	@Override
	public void init(Session s) {
		this.s = s;
	}

	/**
	 * Users that are neither removed nor hidden, as AppUser, by name.
	 */
	public List listPeopleVisible() throws BasicException {
		// The LEFT JOIN keeps users without a COUNTER_USER row, whose code is then null. A user
		// with several such rows is listed once per row.
		return new PreparedSentence(s, "SELECT P.ID, P.NAME, P.APPPASSWORD, P.ROLE, C.ID as code FROM PEOPLE P "
				+ "LEFT JOIN COUNTER_USER C ON P.ID = C.ID_USER WHERE P.REMOVED = 0 AND P.HIDDEN = 0 ORDER BY P.NAME",
				null, AppUser.getSerializerRead()).list();
	}

	/**
	 * params: the new password, the user id.
	 */
	public int execChangePassword(Object[] params) throws BasicException {
		// params[0] is bound to the first placeholder (the password) and params[1] to the second
		// (the id). Both are written as strings.
		return new PreparedSentence(s, "UPDATE PEOPLE SET APPPASSWORD = ? WHERE ID = ?",
				new SerializerWriteBasicExt(new Datas[] { Datas.STRING, Datas.STRING }, new int[] { 0, 1 })).exec(params);
	}

	/**
	 * Returns null both when no row matches and when the query fails, so callers see both cases
	 * the same way.
	 */
	private byte[] getResource(String name) {
		try {
			Object[] row = (Object[]) new PreparedSentence(s, "SELECT CONTENT FROM RESOURCES WHERE NAME = ?",
					SerializerWriteString.INSTANCE, new SerializerReadBasic(new Datas[] { Datas.BYTES })).find(name);
			return row == null ? null : (byte[]) row[0];
		} catch (BasicException e) {
			return null;
		}
	}

	/**
	 * The named resource as text, or null when there is none.
	 */
	public String getResourceAsXML(String name) {
		byte[] content = getResource(name);
		// The bytes are always decoded as UTF-8.
		return content == null ? null : new String(content, StandardCharsets.UTF_8);
	}

	/**
	 * The named resource as an image, or null when there is none or it is no image.
	 */
	public BufferedImage getResourceAsImage(String name) {
		byte[] content = getResource(name);
		try {
			// ImageIO.read also gives null when no reader recognises the bytes.
			return content == null ? null : ImageIO.read(new ByteArrayInputStream(content));
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * The Qoodos account, or null when none is saved.
	 */
	public InfoQoodos getInfoQoodos() throws BasicException {
		// Only the row with ID 1 is read. Columns are read by 1-based index.
		return (InfoQoodos) new PreparedSentence(s, "SELECT USERNAME, PASSWORD, DEVICE_ID FROM QOODOS WHERE ID = 1", null, dr -> {
			InfoQoodos info = new InfoQoodos();
			info.setUsername(dr.getString(1));
			info.setPassword(dr.getString(2));
			info.setDevice_id(dr.getString(3));
			return info;
		}).find();
	}

	/**
	 * Saves the Qoodos account in the single row of QOODOS.
	 */
	public void persistInfoQoodos(InfoQoodos info) throws BasicException {
		// One DataParams feeds both statements. The INSERT lists ID last, as a literal, so that
		// positions 1 to 3 mean the same thing in both.
		DataParams params = new DataParams() {
			@Override
			public void writeValues() throws BasicException {
				setString(1, info.getUsername());
				setString(2, info.getPassword());
				setString(3, info.getDevice_id());
			}
		};
		// Update first. Zero rows changed means row 1 does not exist yet, so it is inserted.
		if (new PreparedSentence(s, "UPDATE QOODOS SET USERNAME = ?, PASSWORD = ?, DEVICE_ID = ? WHERE ID = 1", SerializerWriteParams.INSTANCE).exec(params) == 0) {
			new PreparedSentence(s, "INSERT INTO QOODOS (USERNAME, PASSWORD, DEVICE_ID, ID) VALUES (?, ?, ?, 1)", SerializerWriteParams.INSTANCE).exec(params);
		}
	}
}
