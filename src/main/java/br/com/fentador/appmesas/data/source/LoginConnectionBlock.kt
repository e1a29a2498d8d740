/*
 * Authenticates an app user against USUARIOS by login and app password, requiring the app-active
 * flag to be S. It then builds a LoginInfo with the user's seller and company data, using the
 * fixed token LOCAL.
 */
package br.com.fentador.appmesas.data.source

import java.sql.Connection

internal class LoginConnectionBlock(
    private val login: String,
    private val senha: String
) {
    operator fun invoke(conn: Connection): Result<LoginInfo> {
        // Both joins are LEFT joins, so a user with no active seller, or with no EMPRESA row of
        // code 1, still logs in with those fields left null.
        val sql = "SELECT U.CODIGO, U.LOGIN, U.FK_VENDEDOR, V.NOME AS VENDEDOR_NOME, E.FANTASIA, E.RAZAO, E.CNPJ FROM USUARIOS U LEFT JOIN VENDEDORES V ON V.CODIGO = U.FK_VENDEDOR AND V.ATIVO = 'S' LEFT JOIN EMPRESA E ON E.CODIGO = 1 WHERE U.LOGIN = ? AND U.SENHA_APP_V_E = ? AND U.ATIVO_APP_V_E = 'S'"
        return conn.prepareStatement(sql).use { st ->
            st.setString(1, login)
            st.setString(2, senha)
            st.executeQuery().use { rs ->
                if (!rs.next()) return Result.failure(IllegalStateException("Login ou senha invalidos"))
                Result.success(
                    LoginInfo(
                        token = "LOCAL",
                        userCodigo = rs.getInt("CODIGO"),
                        userLogin = rs.getString("LOGIN") ?: login,
                        fantasia = rs.getString("FANTASIA"),
                        razao = rs.getString("RAZAO"),
                        cnpj = rs.getString("CNPJ"),
                        // wasNull must be checked right after reading FK_VENDEDOR
                        vendedorCodigo = rs.getInt("FK_VENDEDOR").takeUnless { rs.wasNull() },
                        vendedorNome = rs.getString("VENDEDOR_NOME")
                    )
                )
            }
        }
    }
}
