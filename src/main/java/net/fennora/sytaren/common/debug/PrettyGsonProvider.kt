/*
 * A private function object that builds a new pretty-printing Gson on every invoke().
 */
package net.fennora.sytaren.common.debug

import com.google.gson.Gson
import com.google.gson.GsonBuilder

private object PrettyGsonProvider : () -> Gson {
    override fun invoke(): Gson {
        return GsonBuilder().setPrettyPrinting().create()
    }
}
