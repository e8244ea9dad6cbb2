/*
 * Loads a locale's text bundles into memory and answers key lookups from them. The constructor
 * reads the bundle under the "platform" subpath first and then the one beside this class, so a
 * later file overwrites an earlier one's value for the same key. Each line has the form
 * literal=value. The literal is turned into a key through maps from ResourceBundleUtil, and
 * unknown literals are skipped. getString reloads both files once, after the Application has a
 * security manager, and caches any missing key as its own value.
 */
package com.jalvolio.i18n;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.log.Logger;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.ResourcePath;
import com.jalvolio.util.StreamUtil;
import com.jalvolio.util.StringUtil;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class AnduinResourceBundle {
    private static final Logger s_log = Logger.getLogger(AnduinResourceBundle.class.getName());

    private Locale _locale;
    private boolean _enLocale = false;
    /**
     * Read by getString, which also stores each missed key here, so this map grows past what the
     * files hold.
     */
    private Map<String, String> _map = Collections.synchronizedMap(new HashMap<String, String>());
    /**
     * Filled only from the files, never from getString misses.
     */
    private Map<String, String> _mapOriginal = Collections.synchronizedMap(new HashMap<String, String>());
    private boolean _fullLoaded = false;

    AnduinResourceBundle(Locale locale) {
        _locale = locale;
        _fullLoaded = false;
        loadResourceBundle();
    }

    private void loadResourceBundle() {
        // For English, missing keys are not warned about, because the key itself serves as the
        // text.
        if (_locale.getLanguage().equals("en")) { _enLocale = true; }

        // The order matters: values put by the second call replace platform values that share a
        // key.
        loadResources(ResourcePath.getPath(this).createPath("platform"));
        loadResources(ResourcePath.getPath(this));
    }

    private void loadResources(ResourcePath path) {
        String languageCode = _locale.getLanguage();
        // Only Chinese for Taiwan gets a country suffix. zh_TW reads ResourceBundle_zh_TW.txt,
        // while zh_CN falls back to ResourceBundle_zh.txt.
        if (languageCode.equals("zh") && _locale.getCountry().equalsIgnoreCase("TW")) {
            languageCode = languageCode + "_" + _locale.getCountry();
        }
        String filename = "ResourceBundle_" + languageCode + ".txt";

        ResourcePath bundle = path.createPath(filename);

        s_log.debug("loading " + bundle + "...");

        InputStream is = StreamUtil.getStream(bundle.toString());
        // A missing file is only logged, and the maps keep whatever earlier loads put there.
        if (is == null) {
            s_log.warn("Resource bundle not found: " + bundle);
            return;
        }

        if (s_log.isDebugEnabled()) {
            s_log.debug("Default character set: " + Charset.defaultCharset());
            s_log.debug("Available character sets:");
            for (String code : Charset.availableCharsets().keySet()) {
                s_log.debug(code + " : " + Charset.availableCharsets().get(code));
            }
        }
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(is, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RMRuntimeException(e);
        }
        s_log.debug("Character encoding used by stream: " + isr.getEncoding());

        Map<String, String> valueByLiteral = ResourceBundleUtil.getMessageLiteralValuePairFromMessageClass();
        // A literal present in both sources takes the non-message-class key.
        valueByLiteral.putAll(ResourceBundleUtil.getMessageLiteralValuePairFromNonMessageClass());

        BufferedReader br = null;
        int lineNo = 0;
        try {
            br = new BufferedReader(isr);
            String line = br.readLine();
            while (line != null) {
                lineNo++;
                line = line.trim();
                if (line.length() == 0) {
                    // an empty line ends the bundle
                    return;
                }

                // mask escaped '=' so that only the separator is found
                String temp = StringUtil.replace(line, "\\=", "!!");
                // The mask swaps two characters for two, so an index found in temp is valid in
                // line. For a\=b=c the temp is a!!b=c, the index is 4, and the literal is a\=b.
                int index = temp.indexOf("=");
                if (index == -1) {
                    throw new RuntimeException("Error reading resource bundle: encountered line missing =. Line is " + line + " line number is " + lineNo);
                }
                String literal = line.substring(0, index).trim();
                // The literal is looked up with any escape still in it, exactly as it appears in
                // the file.
                String key = valueByLiteral.get(literal);
                if (key == null) {
                    line = br.readLine();
                    // drop this literal
                    continue;
                }
                String value = line.substring(index+1).trim();
                // Escaped newline and equals are decoded before the blanket backslash strip, which
                // would otherwise turn \n into a plain n.
                value = value.replace("\\n", "\n");
                value = value.replace("\\=", "=");
                value = StringUtil.replace(value, "\\r", "\r");
                value = StringUtil.replace(value, "\\", ""); // removes any other escape characters
                // A literal repeated further down the file overwrites the earlier value.
                _map.put(key, value);
                _mapOriginal.put(key, value);
                line = br.readLine();
            }
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            // close streams
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {}
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {}
            }
        }
    }

    /**
     * Returns the live synchronized map itself, so callers see later reloads.
     */
    public Map<String, String> getAllOriginalValuesFromResourceBundle() {
        return _mapOriginal;
    }

    public String getString(String key) {
        // The flag is set before reloading, so the full load runs at most once. Values are re-put
        // over the existing maps rather than replacing them.
        if (!_fullLoaded && Application.getInstance() != null && Application.getInstance().getSecurityManager() != null) {
            _fullLoaded = true;
            loadResourceBundle();
        }
        String value = _map.get(key);
        if (value == null) {
            if (!_enLocale) {
                s_log.warn("Missing resource for '" + key + "' (locale=" + _locale + ")");
            }
            // Caching the key means the warning is logged only once per missing key.
            _map.put(key, key);
            value = key;
        }
        return value;
    }
}
