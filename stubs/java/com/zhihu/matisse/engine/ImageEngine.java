package com.zhihu.matisse.engine;

/** Stand-in for the Matisse library's ImageEngine, which is not served here: a marker the picker accepts. */
public interface ImageEngine {
}
