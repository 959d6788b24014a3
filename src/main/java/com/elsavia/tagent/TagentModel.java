/*
 * Stores encrypted event batches in an app-private file and reads them back as single event lines.
 * saveToFile appends whatever bytes it is given plus a newline, so callers pass the Base64 text
 * from encryptor.encrypt to keep one batch per line. readUploadList then decrypts line by line and
 * splits each batch on newlines. file() builds its path from fileSetting, which has to be set
 * before any save, read or delete.
 */
package com.elsavia.tagent;

import android.content.Context;
import android.util.Base64;

import com.elsavia.tool.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The event file: each flush appends one line, the flushed event lines encrypted (AES/CBC, a
 * random IV before the cipher text, Base64). readUploadList decrypts them back.
 */
class TagentModel {
    interface Listener {
        void onStateChanged();
    }

    Listener listener;
    String fileSetting;
    final Encryptor encryptor;
    private final Context context;

    TagentModel(Context context, AgentProxy agentProxy) {
        this.context = context;
        this.encryptor = new Encryptor(agentProxy.secret);
    }

    /**
     * Rebuilt on every call, so a change to fileSetting takes effect at the next read or write.
     */
    private File file() {
        return new File(context.getFilesDir(), fileSetting);
    }

    boolean saveToFile(byte[] data) {
        // Append mode keeps earlier batches; the newline written after the data ends the batch's
        // line, which readLine in readUploadList relies on.
        try (FileOutputStream out = new FileOutputStream(file(), true)) {
            out.write(data);
            out.write('\n');
        } catch (Exception e) {
            LogUtil.logWithTag("TagentModel", "save to file failed: " + e);
            return false;
        }
        // Reached only after a successful write; a failed save returns false without telling the
        // listener.
        if (listener != null) {
            listener.onStateChanged();
        }
        return true;
    }

    /** The saved event lines, oldest first; empty when nothing is saved. */
    List<String> readUploadList() {
        List<String> lines = new ArrayList<>();
        // A missing file is the normal empty case and returns an empty list rather than throwing.
        if (!file().isFile()) {
            return lines;
        }
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file()), StandardCharsets.UTF_8))) {
            String saved;
            while ((saved = in.readLine()) != null) {
                String content = encryptor.decrypt(saved);
                // One saved line may hold several event lines. A line that did not decrypt yields
                // "", and "".split("\n") gives one empty string, which the check below skips, so
                // it adds nothing.
                for (String line : content.split("\n")) {
                    if (!line.isEmpty()) {
                        lines.add(line);
                    }
                }
            }
        } catch (Exception e) {
            // A read error ends the loop, but the lines gathered so far are kept and returned, so
            // the list can be partial.
            LogUtil.logWithTag("TagentModel", "read file failed: " + e);
        }
        return lines;
    }

    /** Drops the saved lines once they are uploaded. */
    void deleteFile() {
        file().delete();
    }

    static final class Encryptor {
        private final SecretKeySpec key;

        Encryptor(String secret) {
            byte[] digest;
            try {
                digest = MessageDigest.getInstance("SHA-256").digest(String.valueOf(secret).getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // The key is the first 16 bytes of the SHA-256 digest, so AES-128. String.valueOf
            // makes a null secret hash as the text "null" instead of throwing.
            key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
        }

        String encrypt(String content) {
            try {
                byte[] iv = new byte[16];
                // A fresh random IV per call makes equal content encrypt differently each time. It
                // is stored in front of the cipher text because decrypt needs it.
                new SecureRandom().nextBytes(iv);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
                byte[] sealed = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
                // Layout is IV in bytes 0-15, then cipher text. For example, 20 bytes of content
                // pad to 32, giving 48 bytes and 64 Base64 characters.
                byte[] out = Arrays.copyOf(iv, iv.length + sealed.length);
                System.arraycopy(sealed, 0, out, iv.length, sealed.length);
                // NO_WRAP keeps the output on one line, which the newline-per-batch file format
                // needs.
                return Base64.encodeToString(out, Base64.NO_WRAP);
            } catch (Exception e) {
                LogUtil.logWithTag("TagentModel", "encrypt failed: " + e);
                // Callers get null on failure and must check it before saving.
                return null;
            }
        }

        /** The saved line's content; "" for a line that does not decrypt. */
        String decrypt(String saved) {
            try {
                byte[] in = Base64.decode(saved, Base64.NO_WRAP);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                // The first 16 decoded bytes are the IV and the rest is cipher text. Input shorter
                // than 16 bytes throws here and ends in the catch below.
                cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, 16));
                return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
            } catch (Exception e) {
                LogUtil.logWithTag("TagentModel", "decrypt failed: " + e);
                return "";
            }
        }
    }
}
