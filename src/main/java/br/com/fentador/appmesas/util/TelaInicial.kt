package br.com.fentador.appmesas.util

/** Tela que o app abre ao entrar. */
enum class TelaInicial { HOME, COMANDA, TICKET }
