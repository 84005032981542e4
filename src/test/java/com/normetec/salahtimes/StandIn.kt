package com.normetec.salahtimes

/**
 * Starts the stand-in server of stubs/ in this JVM and points the app's API host at it.
 * StubServer lives in the default package, so it is reached by reflection.
 */
object StandIn {
    const val PORT = 8765
    private val server by lazy { Class.forName("StubServer") }

    fun start() {
        System.setProperty("salahtimes.api.host", "http://127.0.0.1:$PORT")
        server.getMethod("start", Int::class.javaPrimitiveType).invoke(null, PORT)
    }

    fun stop() {
        server.getMethod("stop").invoke(null)
    }
}
