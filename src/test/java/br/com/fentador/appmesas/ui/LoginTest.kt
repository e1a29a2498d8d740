/*
 * Drives LoginActivity under Robolectric by typing a CNPJ, login and password and clicking the
 * login button, then checks where each attempt leads. A local attempt reaches CargaActivity and
 * fills the session from the local data. A cloud attempt against the started API needs a CNPJ and
 * stores a three-part bearer token that later API calls reuse. Incomplete or wrong credentials end
 * in a toast and leave the session without a token.
 */
package br.com.fentador.appmesas.ui

import android.view.View
import android.widget.Button
import android.widget.EditText
import br.com.fentador.appmesas.AppTest
import br.com.fentador.appmesas.R
import br.com.fentador.appmesas.TestSupport
import br.com.fentador.appmesas.shown
import br.com.fentador.appmesas.data.local.entity.MesasCfgEntity
import br.com.fentador.appmesas.data.remote.RetrofitClient
import br.com.fentador.appmesas.data.source.SyncBackendProvider
import br.com.fentador.appmesas.ui.carga.CargaActivity
import br.com.fentador.appmesas.ui.login.LoginActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class LoginTest : AppTest() {

    /**
     * Builds a new activity on each call, so every attempt starts from empty fields. The activity
     * is returned so a test can check its views or the activity it starts next.
     */
    private fun login(cnpj: String, login: String, senha: String): LoginActivity {
        val act = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        act.findViewById<EditText>(R.id.etCnpj).shown().setText(cnpj)
        act.findViewById<EditText>(R.id.etLogin).shown().setText(login)
        act.findViewById<EditText>(R.id.etSenha).shown().setText(senha)
        act.findViewById<Button>(R.id.btnLogin).shown().performClick()
        return act
    }

    @Test
    fun localLoginChecksUsuariosAndFillsSession() {
        TestSupport.configureLocal(TestSupport.freshFirebird())
        val act = login("", "garcom", "1234")
        // Checked right after the click and before the next activity is awaited, so the progress
        // bar must be visible while the login runs.
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.progressBar).visibility)
        assertEquals(CargaActivity::class.java.name, TestSupport.awaitNextActivity(act).component?.className)
        val s = TestSupport.session()
        // With an empty CNPJ the session token is the literal "LOCAL", not a bearer token.
        assertEquals("LOCAL", s.token); assertEquals(1, s.userCodigo); assertEquals("garcom", s.userLogin)
        assertEquals("Restaurante Exemplo", s.fantasia); assertEquals("12345678000199", s.cnpj)
        assertEquals(1, s.vendedorCodigo); assertEquals("JOAO", s.vendedorNome)
    }

    @Test
    fun cloudLoginNeedsCnpjAndKeepsTheBearerToken() {
        TestSupport.startApi().use {
            login("", "garcom", "1234")
            TestSupport.awaitToast("Preencha o CNPJ")

            val act = login("12345678000199", "garcom", "1234")
            TestSupport.awaitNextActivity(act)
            val s = TestSupport.session()
            // A token with two dots splits into three parts, the shape of a JWT.
            assertEquals(3, s.token!!.split(".").size)
            assertEquals(1, s.userCodigo); assertEquals("Restaurante Nuvem", s.fantasia)
            // A later API call built from the saved session succeeds, which shows the stored token
            // is sent and accepted.
            assertEquals(2, runBlocking { RetrofitClient.getInstance(s).getVendedores() }.size)
        }
    }

    @Test
    fun loginErrorsAreShown() {
        // No backend has been configured yet, and an empty password still gives the toast.
        login("", "garcom", "")
        TestSupport.awaitToast("Preencha login e senha")

        val fb = TestSupport.freshFirebird()
        TestSupport.configureLocal(fb)
        login("", "garcom", "errada")
        TestSupport.awaitToast("Login ou senha invalidos")
        // The user antigo is refused even with the correct password, so this refusal does not come
        // from the password.
        login("", "antigo", "1234")
        TestSupport.awaitToast("Login ou senha invalidos")

        // Resets the stored configuration to a default MesasCfgEntity and invalidates
        // SyncBackendProvider before the cloud attempts, so the local setup made above does not
        // carry over.
        TestSupport.db { mesasCfgDao().upsert(MesasCfgEntity()) }
        runBlocking { SyncBackendProvider.invalidate() }
        TestSupport.startApi().use {
            login("12345678000199", "garcom", "errada")
            // For a wrong password, the HTTP 401 status from the API shows up in the toast text.
            TestSupport.awaitToast("401")
        }
        // The API was stopped when use ended, so this attempt cannot reach it. The wait only needs
        // a toast that no longer mentions 401, and the session must still hold no token.
        login("12345678000199", "garcom", "1234")
        TestSupport.waitUntil { TestSupport.lastToast()?.contains("401") == false }
        assertTrue(TestSupport.session().token == null)
    }
}
