package br.com.fentador.appmesas;

public final class R {
  private R() {
  }

  public static final class drawable {
    public static int bg_toolbar_input = 2131165305;

    public static int ic_close_24 = 2131165328;

    public static int ic_delete_24 = 2131165329;

    public static int ic_list_24 = 2131165331;

    public static int ic_outlet_24 = 2131165339;

    public static int ic_print_24 = 2131165340;

    public static int ic_receipt_24 = 2131165341;

    public static int ic_refresh_24 = 2131165342;

    public static int ic_settings_24 = 2131165344;

    public static int ic_shopping_cart_24 = 2131165345;

    public static int ic_storefront_24 = 2131165346;

    private drawable() {
    }
  }

  public static final class string {
    public static int app_name = 2131689500;

    public static int btn_abrir = 2131689508;

    public static int btn_abrir_comanda = 2131689509;

    public static int btn_cancelar = 2131689510;

    public static int btn_configuracoes = 2131689511;

    public static int btn_continuar = 2131689512;

    public static int btn_entrar = 2131689513;

    public static int btn_fazer_lancamento = 2131689514;

    public static int btn_fechar_mesa = 2131689515;

    public static int btn_imprimir = 2131689516;

    public static int btn_lancamento_rapido = 2131689517;

    public static int btn_mesas = 2131689518;

    public static int btn_modo_comanda = 2131689519;

    public static int btn_modo_ticket = 2131689520;

    public static int btn_tentar_novamente = 2131689521;

    public static int desc_card_comandas = 2131689533;

    public static int desc_imprimir_comandas = 2131689534;

    public static int desc_som_lancar = 2131689535;

    public static int desc_tela_inicial = 2131689536;

    public static int dialog_dividir_em = 2131689537;

    public static int dialog_reabrir_msg = 2131689538;

    public static int dialog_reabrir_titulo = 2131689539;

    public static int empty_itens_lancados = 2131689540;

    public static int empty_mesas = 2131689541;

    public static int hint_buscar_codigo = 2131689548;

    public static int hint_buscar_item = 2131689549;

    public static int hint_buscar_produto = 2131689550;

    public static int hint_cnpj = 2131689551;

    public static int hint_login = 2131689552;

    public static int hint_senha = 2131689553;

    public static int label_itens_lancados = 2131689556;

    public static int label_lancamento_comanda = 2131689557;

    public static int label_mesa = 2131689558;

    public static int label_som_lancar = 2131689559;

    public static int label_total = 2131689560;

    public static int menu_carga = 2131689599;

    public static int menu_carrinho = 2131689600;

    public static int menu_configuracoes = 2131689601;

    public static int menu_logout = 2131689602;

    public static int menu_sync = 2131689603;

    public static int opt_print_nunca = 2131689666;

    public static int opt_print_perguntar = 2131689667;

    public static int opt_print_sempre = 2131689668;

    public static int opt_tela_comanda = 2131689669;

    public static int opt_tela_home = 2131689670;

    public static int opt_tela_ticket = 2131689671;

    public static int title_lancamento_rapido = 2131689684;

    public static int titulo_card_comandas = 2131689685;

    public static int titulo_imprimir_comandas = 2131689686;

    public static int titulo_tela_inicial = 2131689687;

    private string() {
    }
  }

  public static final class color {
    public static int accent = 2131034137;

    public static int background = 2131034142;

    public static int mesa_livre = 2131034805;

    public static int mesa_ocupada = 2131034806;

    public static int on_surface = 2131034864;

    public static int primary = 2131034865;

    public static int primary_dark = 2131034866;

    public static int surface = 2131034881;

    public static int text_primary = 2131034888;

    public static int text_secondary = 2131034889;

    public static int white = 2131034892;

    private color() {
    }
  }

  public static final class menu {
    public static int menu_comandas = 2131558400;

    public static int menu_home = 2131558401;

    public static int menu_lancamento_rapido = 2131558402;

    public static int menu_mesas = 2131558403;

    public static int menu_ticket = 2131558404;

    private menu() {
    }
  }

  public static final class style {
    public static int Theme_AppMesas = 2131755553;

    public static int Theme_AppMesas_AlertDialog = 2131755554;

    private style() {
    }
  }

  public static final class id {
    public static int action_atualizar_produtos = 2131230771;

    public static int action_carga = 2131230779;

    public static int action_carrinho = 2131230780;

    public static int action_configuracoes = 2131230781;

    public static int action_logout = 2131230786;

    public static int action_sync = 2131230792;

    public static int btnConfirmarCancelar = 2131230824;

    public static int btnConfirmarOk = 2131230825;

    public static int btnContinuar = 2131230826;

    public static int btnExcluir = 2131230827;

    public static int btnFazerLancamento = 2131230828;

    public static int btnFecharMesa = 2131230829;

    public static int btnImprimir = 2131230830;

    public static int btnImprimirTeste = 2131230831;

    public static int btnLancamentos = 2131230832;

    public static int btnLogin = 2131230833;

    public static int btnMesas = 2131230834;

    public static int btnPrintClose = 2131230835;

    public static int btnPrintJunto = 2131230836;

    public static int btnPrintSeparado = 2131230837;

    public static int btnPrintSkip = 2131230838;

    public static int btnQtdCancelar = 2131230839;

    public static int btnQtdConfirmar = 2131230840;

    public static int btnQtdMais = 2131230841;

    public static int btnQtdMenos = 2131230842;

    public static int btnSalvar = 2131230843;

    public static int btnTentarNovamente = 2131230844;

    public static int btnTestarConexao = 2131230845;

    public static int btnTestarConexaoTopo = 2131230846;

    public static int cardComandas = 2131230851;

    public static int cardConfiguracoes = 2131230852;

    public static int cardImpressora = 2131230853;

    public static int cardInfo = 2131230854;

    public static int cardLocal = 2131230855;

    public static int cardMesa = 2131230856;

    public static int cardModoComanda = 2131230857;

    public static int cardModoTicket = 2131230858;

    public static int cardTelaInicial = 2131230859;

    public static int cardUsuario = 2131230860;

    public static int etBuscaCodigo = 2131230938;

    public static int etBuscaItem = 2131230939;

    public static int etBuscaProduto = 2131230940;

    public static int etCaminho = 2131230941;

    public static int etCnpj = 2131230942;

    public static int etFichaNumero = 2131230943;

    public static int etHost = 2131230944;

    public static int etLogin = 2131230945;

    public static int etPorta = 2131230946;

    public static int etPrintDivisao = 2131230947;

    public static int etSenha = 2131230948;

    public static int etUsuario = 2131230949;

    public static int groupConfirmar = 2131230975;

    public static int groupEdicao = 2131230976;

    public static int layoutComandaToolbar = 2131231006;

    public static int layoutDivisao = 2131231007;

    public static int layoutSelecaoMesa = 2131231008;

    public static int layoutTicketToolbar = 2131231009;

    public static int progress = 2131231132;

    public static int progressBar = 2131231133;

    public static int progressBoot = 2131231134;

    public static int rbImprimirNunca = 2131231139;

    public static int rbImprimirPerguntar = 2131231140;

    public static int rbImprimirSempre = 2131231141;

    public static int rbTelaComanda = 2131231142;

    public static int rbTelaHome = 2131231143;

    public static int rbTelaTicket = 2131231144;

    public static int rgImprimirComanda = 2131231148;

    public static int rgTelaInicial = 2131231149;

    public static int rvItensLancados = 2131231156;

    public static int rvMesas = 2131231157;

    public static int rvProdutos = 2131231158;

    public static int scroll = 2131231164;

    public static int searchBar = 2131231169;

    public static int spImpressora = 2131231198;

    public static int spinnerMesa = 2131231201;

    public static int swipeRefreshLayout = 2131231223;

    public static int switchSomLancar = 2131231224;

    public static int tilCnpj = 2131231255;

    public static int tilLogin = 2131231256;

    public static int tilSenha = 2131231257;

    public static int toolbar = 2131231263;

    public static int tvAppName = 2131231275;

    public static int tvComandaTitulo = 2131231276;

    public static int tvConfirmarTexto = 2131231277;

    public static int tvEmpty = 2131231278;

    public static int tvEmptyItens = 2131231279;

    public static int tvImpressoraStatus = 2131231280;

    public static int tvItemCodigo = 2131231281;

    public static int tvItemNome = 2131231282;

    public static int tvItemQtd = 2131231283;

    public static int tvItemTotal = 2131231284;

    public static int tvMesaNome = 2131231285;

    public static int tvMesaStatus = 2131231286;

    public static int tvMesaTotal = 2131231287;

    public static int tvPrintSubtitulo = 2131231288;

    public static int tvPrintTitulo = 2131231289;

    public static int tvProdutoCodigo = 2131231290;

    public static int tvProdutoDescricao = 2131231291;

    public static int tvProdutoNome = 2131231292;

    public static int tvProdutoPreco = 2131231293;

    public static int tvProdutoUnidade = 2131231294;

    public static int tvQuantidade = 2131231295;

    public static int tvResumo = 2131231296;

    public static int tvStatus = 2131231297;

    public static int tvSyncStatus = 2131231298;

    public static int tvTitle = 2131231299;

    public static int tvTotal = 2131231300;

    public static int tvTotalLabel = 2131231301;

    public static int tvUserLogin = 2131231302;

    public static int tvVendedorNome = 2131231303;

    public static int tvVersion = 2131231304;

    private id() {
    }
  }

  public static final class layout {
    public static int activity_boot = 2131427356;

    public static int activity_carga = 2131427357;

    public static int activity_comandas = 2131427358;

    public static int activity_configuracoes = 2131427359;

    public static int activity_home = 2131427360;

    public static int activity_lancamento = 2131427361;

    public static int activity_lancamento_rapido = 2131427362;

    public static int activity_login = 2131427363;

    public static int activity_mesas = 2131427364;

    public static int activity_ticket = 2131427365;

    public static int dialog_editar_item = 2131427382;

    public static int dialog_print_options = 2131427383;

    public static int dialog_quantidade = 2131427384;

    public static int item_lancado = 2131427387;

    public static int item_mesa = 2131427388;

    public static int item_produto = 2131427389;

    public static int item_spinner_mesa = 2131427390;

    private layout() {
    }
  }

  public static final class xml {
    public static int network_security_config = 2131886080;

    private xml() {
    }
  }
}
