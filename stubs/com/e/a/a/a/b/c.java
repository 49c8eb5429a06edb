/* Stand-in under the shrunk library name used by the app: hands on to Universal Image Loader 1.9.5. */
package com.e.a.a.a.b;

/** Md5FileNameGenerator. */
public class c extends com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator {
}
