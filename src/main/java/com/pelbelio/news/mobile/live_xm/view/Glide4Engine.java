package com.pelbelio.news.mobile.live_xm.view;

import com.ixnevex.matisse.engine.ImageEngine;

/** The image engine handed to the picker. */
public class Glide4Engine implements ImageEngine {
}
