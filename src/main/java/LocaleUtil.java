/**
 * Maps the device locale to a language index. The locale is cut at its first '-' or '_',
 * lowercased and compared exactly, so "EN_us" matches an entry "en", while an entry with capitals
 * never matches.
 */
public final class LocaleUtil {
   /**
    * Returns the index in locales of the device language (the language part of
    * microedition.locale, as in "de" of "de-DE"), or fallback when there is none.
    */
   public static int matchLocale(String[] locales, int fallback) {
      String locale = System.getProperty("microedition.locale");
      if(locale == null) {
         return fallback;
      }

      int end = locale.length();
      if(locale.indexOf('-') > 0) {
         end = locale.indexOf('-');
      } else if(locale.indexOf('_') > 0) {
         end = locale.indexOf('_');
      }

      String language = locale.substring(0, end).toLowerCase();
      for(int i = 0; i < locales.length; ++i) {
         if(language.equals(locales[i])) {
            return i;
         }
      }

      return fallback;
   }
}
