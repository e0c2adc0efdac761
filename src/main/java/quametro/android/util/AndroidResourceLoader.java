/*
 * Opens a resource as an asset of the current activity. It tries a root or package-relative path
 * first, then a FILE_PATH-prefixed path, and returns null when no asset matches.
 */
package quametro.android.util;

import quametro.android.J2MEMainActivity;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class AndroidResourceLoader
{
   private static boolean loggingEnabled = false;

   public static InputStream getAndroidResourceAsStream(final Class clazz, final String resourceName)
   {
      InputStream is = null;
      String packageString = ""; //$NON-NLS-1$
      try
      {
         // A class without a package throws here, which leaves the prefix empty.
         packageString = clazz.getPackage().getName().replace('.', '/');
      }
      catch (final Exception e)
      {
         // Ignore if package is null
      }

      String changedResourceName = resourceName;

      // A leading underscore gets an "a" prefix, so "_x.png" becomes "a_x.png" and "/_x.png"
      // becomes "/a_x.png".
      if (changedResourceName.startsWith("_")) {
    	  changedResourceName = "a"+changedResourceName;
      }

      if (changedResourceName.startsWith("/_")) {
    	  changedResourceName = "/a"+changedResourceName.substring(1);
      }

      String resourcePath = null;

      // A leading slash marks a root path: the slash is dropped and FILE_PATH prepended. Otherwise
      // the class's package becomes folders, e.g. package a.b gives "a/b/x.png".
      if (changedResourceName.startsWith("/"))
      {
    	  try
          {
             resourcePath = J2MEMainActivity.FILE_PATH+ changedResourceName.substring(1);
             is = J2MEMainActivity.getInstance().getAssets().open(resourcePath);
          }
          catch (final IOException e)
          {
             // Ignore, not an error - file just doesn't exist
          }
      }
      else
      {


         // Ok first try the path with the package
         try
         {
            resourcePath = packageString + "/" + changedResourceName; //$NON-NLS-1$
            is = J2MEMainActivity.getInstance().getAssets().open(resourcePath);
         }
         catch (final IOException e)
         {
            // Ignore, not an error - file just doesn't exist
         }

      }
      if (is == null)
      {

    	  // The fallback keeps the name as given, so a root path keeps its leading slash here.
    	  resourcePath = J2MEMainActivity.FILE_PATH+ changedResourceName;
          try
          {

              is = J2MEMainActivity.getInstance().getAssets().open(resourcePath);

          }
          catch (final IOException e)
          {
              //Ignore in this case
          }
      }

      if(loggingEnabled)
      Log.v("Resource", "attempting to load: " + resourcePath);

      if (is == null)
      {
    	  if(loggingEnabled)
    	  Log.e("Resource","Can't find "+changedResourceName+" "+resourcePath);
      }
      else
      {
    	  if(loggingEnabled)
          Log.v("Resource","Found "+changedResourceName+" "+resourcePath);
      }

      // The caller owns the returned stream and must close it.
      return is;
   }
}
