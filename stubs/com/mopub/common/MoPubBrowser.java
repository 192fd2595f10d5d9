// Stand-in for an ad network SDK activity that the adapter only checks is declared; it shows nothing.
package com.mopub.common;

import android.app.Activity;

public class MoPubBrowser extends Activity
{
}
