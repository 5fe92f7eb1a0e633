/*
 * Declares an empty package-private class that holds no fields and no methods.
 */
package com.lanvebex.enovwebcompassservlet;

class ENOVWebCompassServletClosure {
}
