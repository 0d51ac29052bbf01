/*
 * Declares an empty public class with no fields or methods.
 */
package com.gallafen.pantongzhuang.view;

public class ProductDetailView {

}
