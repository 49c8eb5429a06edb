/* Stand-in under the shrunk library name used by the app: hands on to Universal Image Loader 1.9.5. */
package com.e.a.a.b.a;

/** WeakMemoryCache. */
public class c extends com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache {
}
