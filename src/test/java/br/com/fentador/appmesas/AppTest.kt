package br.com.fentador.appmesas

import br.com.fentador.appmesas.stub.ApiStub
import org.junit.After
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Base of the tests: Robolectric runs the app from its manifest; singletons are reset after each. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        /** The API stand-in's certificate is trusted before any app builds its HTTPS client. */
        @JvmStatic @BeforeClass
        fun trustApiStub() { ApiStub.keyStore }
    }

    @After
    fun resetApp() = TestSupport.resetSingletons()
}
