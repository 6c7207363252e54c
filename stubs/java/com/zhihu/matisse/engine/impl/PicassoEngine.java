package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

/** Stand-in for the Matisse library's PicassoEngine, which is not served here; the system picker draws its own thumbnails. */
public class PicassoEngine implements ImageEngine {
}
