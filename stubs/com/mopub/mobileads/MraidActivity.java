// Stand-in for an ad network SDK activity that the adapter only checks is declared; it shows nothing.
package com.mopub.mobileads;

import android.app.Activity;

public class MraidActivity extends Activity
{
}
