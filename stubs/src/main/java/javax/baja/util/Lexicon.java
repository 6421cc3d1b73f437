// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A module's texts, read from the resource lexicon/&lt;module&gt;.properties. A class belongs to the
 * module that lexicon/modules.properties names for its package. A missing key gives the key.
 */
public class Lexicon
{
  private static final Map<String, Lexicon> lexicons = new ConcurrentHashMap<>();
  private static final Properties modules = load("modules");
  private final Properties texts;

  private Lexicon(String module) { texts = load(module); }

  private static Properties load(String name)
  {
    Properties p = new Properties();
    try (InputStream in = Lexicon.class.getResourceAsStream("/lexicon/" + name + ".properties"))
    {
      if (in != null) p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
    }
    catch (java.io.IOException e) { throw new IllegalStateException(e); }
    return p;
  }

  public static Lexicon make(String module) { return lexicons.computeIfAbsent(module, Lexicon::new); }

  public static Lexicon make(Class<?> cls)
  {
    for (String pkg = cls.getPackageName(); !pkg.isEmpty(); pkg = pkg.contains(".") ? pkg.substring(0, pkg.lastIndexOf('.')) : "")
      if (modules.containsKey(pkg)) return make(modules.getProperty(pkg));
    return make(cls.getPackageName());
  }

  public String get(String key) { return texts.getProperty(key, key); }

  public String getText(String key) { return get(key); }
}
