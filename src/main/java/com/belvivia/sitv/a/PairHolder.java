/*
 * Caches the child views for both halves of a two-item row: name, sound, people count, image and
 * the clickable shadow layout.
 */
package com.belvivia.sitv.a;

import android.widget.ImageView;
import android.widget.TextView;

import com.belvivia.sitv.view.ShadowLayout;

class PairHolder {

    TextView nameOne;
    TextView soundOne;
    TextView peopleOne;
    ImageView imageOne;
    ShadowLayout shadowOne;

    TextView nameTwo;
    TextView soundTwo;
    TextView peopleTwo;
    ImageView imageTwo;
    ShadowLayout shadowTwo;
}
