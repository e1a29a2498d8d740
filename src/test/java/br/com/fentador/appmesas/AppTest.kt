package br.com.fentador.appmesas

import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Base of the tests: Robolectric runs the app from its manifest; singletons are reset after each. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @After
    fun resetApp() = TestSupport.resetSingletons()
}
