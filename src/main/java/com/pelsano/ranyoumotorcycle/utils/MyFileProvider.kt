/*
 * An empty FileProvider subclass that gives the app its own provider class to register.
 */
package com.pelsano.ranyoumotorcycle.utils

import androidx.core.content.FileProvider

class MyFileProvider : FileProvider()
