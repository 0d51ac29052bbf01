package com.gallafen.pantongzhuang.util.image_lazy_load;

/**
 * 图片异步加载类（TestActivity 中只声明了字段）
 */
public class ImageDownloader {
}
