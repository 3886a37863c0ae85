package com.telvozo.pos.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signatures of the fiscal records and the AES copy of procaisse.properties. Both use a secret kept in
 * signature.key, made once per till in the folder of the AES copy. A signature is the AES encryption
 * of the SHA-256 of the fingerprint, so the same fingerprint always gives the same signature and the
 * integrity check can recompute it. The AES copy is authenticated: a damaged file does not decrypt.
 */
public final class SignatureGenerator {

	/**
	 * Changing the salt, the iteration count or the key length changes the key. Existing
	 * signatures would then no longer match and the AES copy would not decrypt.
	 */
	private static final byte[] SALT = "procaisse-signature".getBytes(StandardCharsets.UTF_8);
	private static final int IV_LENGTH = 12;
	private static SignatureGenerator generator;

	private final char[] secret;
	private SecretKeySpec key;

	private SignatureGenerator(char[] secret) {
		this.secret = secret;
	}

	public static synchronized SignatureGenerator getGenerator() throws IOException {
		if (generator == null) {
			// signature.key lives beside the encrypted properties file. Without it, past
			// signatures can't be recomputed and the copy can't be read.
			File keyFile = new File(new File(AppVarUtils.PROCAISSE_PROPERTIES_ENCRYPTED).getParentFile(), "signature.key");
			if (!keyFile.exists()) {
				keyFile.getParentFile().mkdirs();
				byte[] random = new byte[32];
				new SecureRandom().nextBytes(random);
				// 32 random bytes are stored as Base64 text, and that text, not the decoded bytes,
				// is the PBKDF2 password.
				Files.write(keyFile.toPath(), Base64.getEncoder().encode(random));
			}
			// trim drops a trailing newline left by an editor, which would otherwise change the
			// derived key.
			generator = new SignatureGenerator(new String(Files.readAllBytes(keyFile.toPath()), StandardCharsets.US_ASCII).trim().toCharArray());
		}
		return generator;
	}

	private synchronized SecretKeySpec key() throws NoSuchAlgorithmException, InvalidKeySpecException {
		if (key == null) {
			byte[] k = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
					.generateSecret(new PBEKeySpec(secret, SALT, 65536, 256)).getEncoded();
			key = new SecretKeySpec(k, "AES");
		}
		return key;
	}

	/** The signature of a fingerprint (Base64). */
	public String encrypt(String text) throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException,
			InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
		// SHA-256 gives 32 bytes, exactly two AES blocks, so no padding is needed and the
		// signature is always 44 Base64 characters.
		Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, key());
		return Base64.getEncoder().encodeToString(cipher.doFinal(digest));
	}

	/** Writes the AES copy of clearFile to encFile. */
	public static void encryptFileWithAES(File clearFile, File encFile) throws IOException {
		try {
			// A fresh 12-byte IV is made for every write. It is stored in front of the data and
			// read back by decryptAES.
			byte[] iv = new byte[IV_LENGTH];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, getGenerator().key(), new GCMParameterSpec(128, iv));
			byte[] data = cipher.doFinal(Files.readAllBytes(clearFile.toPath()));
			// File layout: the IV (12 bytes), then the ciphertext with its 16-byte tag at the end.
			byte[] out = Arrays.copyOf(iv, IV_LENGTH + data.length);
			System.arraycopy(data, 0, out, IV_LENGTH, data.length);
			if (encFile.getParentFile() != null) {
				encFile.getParentFile().mkdirs();
			}
			Files.write(encFile.toPath(), out);
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/** Decrypts encFile into clearFile and returns its text; null when it can't be read or was altered. */
	public static String decryptAES(File encFile, File clearFile) {
		try {
			byte[] in = Files.readAllBytes(encFile.toPath());
			// A file too short to hold an IV and any data is refused before decryption.
			if (in.length <= IV_LENGTH) {
				return null;
			}
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, getGenerator().key(), new GCMParameterSpec(128, in, 0, IV_LENGTH));
			// When the data or the key differs, doFinal throws before anything is written, so
			// clearFile keeps its old content.
			byte[] data = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
			Files.write(clearFile.toPath(), data);
			// Read as ISO-8859-1, the charset of .properties files.
			return new String(data, StandardCharsets.ISO_8859_1);
		} catch (IOException | GeneralSecurityException e) {
			LogToFile.log(LogToFile.LEVEL_WARNING, "copie chiffrée illisible : " + encFile, e);
			return null;
		}
	}
}
