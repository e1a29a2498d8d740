package br.com.fentador.appmesas.util

/**
 * Política de impressão da comanda de cozinha.
 *  - PERGUNTAR (default)
 *  - SEMPRE
 *  - NUNCA
 */
enum class ImprimirComanda { PERGUNTAR, SEMPRE, NUNCA }
