/*
 * URL span that draws like the base span except for the underline, which is switched off after the
 * base class sets it.
 */
package com.obvetix.radiolikemee.commons;

import android.text.TextPaint;
import android.text.style.URLSpan;

public class URLSpanNoUnderline extends URLSpan {

  public URLSpanNoUnderline(String url) {
    super(url);
  }

  @Override
  public void updateDrawState(TextPaint ds) {
    super.updateDrawState(ds);
    ds.setUnderlineText(false);
  }
}
