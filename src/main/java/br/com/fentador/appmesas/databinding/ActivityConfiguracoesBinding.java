/*
 * Binds the views of the activity_configuracoes layout to typed, final fields so callers reach
 * them without their own lookups. The path is inflate, then bind, then the private constructor:
 * inflate builds the view tree from the layout resource, bind looks up each required id under the
 * root, and the constructor stores the results. A binding exists only when every one of the 27
 * lookups succeeded; otherwise bind throws and no object is made. Nothing is cached or shared
 * between instances, so every inflate or bind call yields a fresh, independent binding for the
 * tree it was given.
 */
package br.com.fentador.appmesas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.fentador.appmesas.R;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Implements ViewBinding so generic code can ask any binding for its root through getRoot. The
 * constructor is private, so the static inflate and bind methods are the only ways to obtain an
 * instance.
 */
public final class ActivityConfiguracoesBinding implements ViewBinding {
  /**
   * Holds the view passed to bind after its cast to ConstraintLayout; it is private and reached
   * only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public view field is final and set once by the constructor; because bind only constructs
   * after every lookup returned non-null, none of these fields is null on a built binding.
   */
  @NonNull
  public final MaterialButton btnImprimirTeste;

  @NonNull
  public final MaterialButton btnSalvar;

  @NonNull
  public final MaterialButton btnTestarConexao;

  @NonNull
  public final ImageButton btnTestarConexaoTopo;

  @NonNull
  public final MaterialCardView cardComandas;

  @NonNull
  public final MaterialCardView cardImpressora;

  @NonNull
  public final MaterialCardView cardLocal;

  @NonNull
  public final MaterialCardView cardTelaInicial;

  @NonNull
  public final TextInputEditText etCaminho;

  @NonNull
  public final TextInputEditText etHost;

  @NonNull
  public final TextInputEditText etPorta;

  @NonNull
  public final TextInputEditText etSenha;

  @NonNull
  public final TextInputEditText etUsuario;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RadioButton rbImprimirNunca;

  @NonNull
  public final RadioButton rbImprimirPerguntar;

  @NonNull
  public final RadioButton rbImprimirSempre;

  @NonNull
  public final RadioButton rbTelaComanda;

  @NonNull
  public final RadioButton rbTelaHome;

  @NonNull
  public final RadioButton rbTelaTicket;

  @NonNull
  public final RadioGroup rgImprimirComanda;

  @NonNull
  public final RadioGroup rgTelaInicial;

  @NonNull
  public final ScrollView scroll;

  @NonNull
  public final Spinner spImpressora;

  @NonNull
  public final SwitchMaterial switchSomLancar;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvImpressoraStatus;

  /**
   * Many parameters share a type, such as the three MaterialButtons, the four MaterialCardViews
   * and the six RadioButtons, so swapping two of them in bind's call would still compile but wire
   * the wrong view to a field; the argument order in bind must match this list.
   */
  private ActivityConfiguracoesBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnImprimirTeste, @NonNull MaterialButton btnSalvar,
      @NonNull MaterialButton btnTestarConexao, @NonNull ImageButton btnTestarConexaoTopo,
      @NonNull MaterialCardView cardComandas, @NonNull MaterialCardView cardImpressora,
      @NonNull MaterialCardView cardLocal, @NonNull MaterialCardView cardTelaInicial,
      @NonNull TextInputEditText etCaminho, @NonNull TextInputEditText etHost,
      @NonNull TextInputEditText etPorta, @NonNull TextInputEditText etSenha,
      @NonNull TextInputEditText etUsuario, @NonNull ProgressBar progress,
      @NonNull RadioButton rbImprimirNunca, @NonNull RadioButton rbImprimirPerguntar,
      @NonNull RadioButton rbImprimirSempre, @NonNull RadioButton rbTelaComanda,
      @NonNull RadioButton rbTelaHome, @NonNull RadioButton rbTelaTicket,
      @NonNull RadioGroup rgImprimirComanda, @NonNull RadioGroup rgTelaInicial,
      @NonNull ScrollView scroll, @NonNull Spinner spImpressora,
      @NonNull SwitchMaterial switchSomLancar, @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvImpressoraStatus) {
    // Plain assignments with no checks: the non-null guarantee on the fields rests entirely on
    // bind having validated every view first.
    this.rootView = rootView;
    this.btnImprimirTeste = btnImprimirTeste;
    this.btnSalvar = btnSalvar;
    this.btnTestarConexao = btnTestarConexao;
    this.btnTestarConexaoTopo = btnTestarConexaoTopo;
    this.cardComandas = cardComandas;
    this.cardImpressora = cardImpressora;
    this.cardLocal = cardLocal;
    this.cardTelaInicial = cardTelaInicial;
    this.etCaminho = etCaminho;
    this.etHost = etHost;
    this.etPorta = etPorta;
    this.etSenha = etSenha;
    this.etUsuario = etUsuario;
    this.progress = progress;
    this.rbImprimirNunca = rbImprimirNunca;
    this.rbImprimirPerguntar = rbImprimirPerguntar;
    this.rbImprimirSempre = rbImprimirSempre;
    this.rbTelaComanda = rbTelaComanda;
    this.rbTelaHome = rbTelaHome;
    this.rbTelaTicket = rbTelaTicket;
    this.rgImprimirComanda = rgImprimirComanda;
    this.rgTelaInicial = rgTelaInicial;
    this.scroll = scroll;
    this.spImpressora = spImpressora;
    this.switchSomLancar = switchSomLancar;
    this.toolbar = toolbar;
    this.tvImpressoraStatus = tvImpressoraStatus;
  }

  /**
   * Narrows the ViewBinding return type from View to ConstraintLayout, so callers can use
   * layout-specific methods without a cast; it returns the same object on every call.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and leaves the root detached; the caller is expected to attach it, for
   * example by passing getRoot to setContentView. With no parent, the root's layout parameters are
   * not resolved against any container.
   */
  @NonNull
  public static ActivityConfiguracoesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfiguracoesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so its layout parameters apply to the root, but always with attachToRoot
    // false: with true, LayoutInflater would return parent instead of the inflated root, and bind
    // would then receive the wrong view.
    View root = inflater.inflate(R.layout.activity_configuracoes, parent, false);
    // When attachToParent is true the caller must supply a non-null parent; with null, addView
    // throws a NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attaching, yet the lookups search only under root, so adding root
    // to parent does not change which views are found.
    return bind(root);
  }

  /**
   * Precondition: rootView must be a ConstraintLayout whose subtree contains every id below. Any
   * view with the layout's structure works, not only one just inflated here.
   */
  @NonNull
  public static ActivityConfiguracoesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block gives a single exit for failures: a null lookup breaks out with id still
    // holding the id that failed, while getting through every check reaches the return inside the
    // block.
    missingId: {
      // Lookups run in field order, so only the first missing id is reported. For example, if both
      // btnSalvar and etHost are absent, the error names btnSalvar because it is checked earlier
      // and the method stops there.
      id = R.id.btnImprimirTeste;
      // The generic return type is inferred from the variable, so a view that has this id but is
      // not a MaterialButton fails with a ClassCastException here rather than yielding null.
      MaterialButton btnImprimirTeste = ViewBindings.findChildViewById(rootView, id);
      if (btnImprimirTeste == null) {
        break missingId;
      }

      id = R.id.btnSalvar;
      MaterialButton btnSalvar = ViewBindings.findChildViewById(rootView, id);
      if (btnSalvar == null) {
        break missingId;
      }

      id = R.id.btnTestarConexao;
      MaterialButton btnTestarConexao = ViewBindings.findChildViewById(rootView, id);
      if (btnTestarConexao == null) {
        break missingId;
      }

      id = R.id.btnTestarConexaoTopo;
      ImageButton btnTestarConexaoTopo = ViewBindings.findChildViewById(rootView, id);
      if (btnTestarConexaoTopo == null) {
        break missingId;
      }

      id = R.id.cardComandas;
      MaterialCardView cardComandas = ViewBindings.findChildViewById(rootView, id);
      if (cardComandas == null) {
        break missingId;
      }

      id = R.id.cardImpressora;
      MaterialCardView cardImpressora = ViewBindings.findChildViewById(rootView, id);
      if (cardImpressora == null) {
        break missingId;
      }

      id = R.id.cardLocal;
      MaterialCardView cardLocal = ViewBindings.findChildViewById(rootView, id);
      if (cardLocal == null) {
        break missingId;
      }

      id = R.id.cardTelaInicial;
      MaterialCardView cardTelaInicial = ViewBindings.findChildViewById(rootView, id);
      if (cardTelaInicial == null) {
        break missingId;
      }

      id = R.id.etCaminho;
      TextInputEditText etCaminho = ViewBindings.findChildViewById(rootView, id);
      if (etCaminho == null) {
        break missingId;
      }

      id = R.id.etHost;
      TextInputEditText etHost = ViewBindings.findChildViewById(rootView, id);
      if (etHost == null) {
        break missingId;
      }

      id = R.id.etPorta;
      TextInputEditText etPorta = ViewBindings.findChildViewById(rootView, id);
      if (etPorta == null) {
        break missingId;
      }

      id = R.id.etSenha;
      TextInputEditText etSenha = ViewBindings.findChildViewById(rootView, id);
      if (etSenha == null) {
        break missingId;
      }

      id = R.id.etUsuario;
      TextInputEditText etUsuario = ViewBindings.findChildViewById(rootView, id);
      if (etUsuario == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.rbImprimirNunca;
      RadioButton rbImprimirNunca = ViewBindings.findChildViewById(rootView, id);
      if (rbImprimirNunca == null) {
        break missingId;
      }

      id = R.id.rbImprimirPerguntar;
      RadioButton rbImprimirPerguntar = ViewBindings.findChildViewById(rootView, id);
      if (rbImprimirPerguntar == null) {
        break missingId;
      }

      id = R.id.rbImprimirSempre;
      RadioButton rbImprimirSempre = ViewBindings.findChildViewById(rootView, id);
      if (rbImprimirSempre == null) {
        break missingId;
      }

      id = R.id.rbTelaComanda;
      RadioButton rbTelaComanda = ViewBindings.findChildViewById(rootView, id);
      if (rbTelaComanda == null) {
        break missingId;
      }

      id = R.id.rbTelaHome;
      RadioButton rbTelaHome = ViewBindings.findChildViewById(rootView, id);
      if (rbTelaHome == null) {
        break missingId;
      }

      id = R.id.rbTelaTicket;
      RadioButton rbTelaTicket = ViewBindings.findChildViewById(rootView, id);
      if (rbTelaTicket == null) {
        break missingId;
      }

      id = R.id.rgImprimirComanda;
      RadioGroup rgImprimirComanda = ViewBindings.findChildViewById(rootView, id);
      if (rgImprimirComanda == null) {
        break missingId;
      }

      id = R.id.rgTelaInicial;
      RadioGroup rgTelaInicial = ViewBindings.findChildViewById(rootView, id);
      if (rgTelaInicial == null) {
        break missingId;
      }

      id = R.id.scroll;
      ScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.spImpressora;
      Spinner spImpressora = ViewBindings.findChildViewById(rootView, id);
      if (spImpressora == null) {
        break missingId;
      }

      id = R.id.switchSomLancar;
      SwitchMaterial switchSomLancar = ViewBindings.findChildViewById(rootView, id);
      if (switchSomLancar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvImpressoraStatus;
      TextView tvImpressoraStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvImpressoraStatus == null) {
        break missingId;
      }

      // The cast runs only after all lookups succeed; if the root is not a ConstraintLayout, a
      // ClassCastException is thrown at this point even though every child was found.
      return new ActivityConfiguracoesBinding((ConstraintLayout) rootView, btnImprimirTeste,
          btnSalvar, btnTestarConexao, btnTestarConexaoTopo, cardComandas, cardImpressora,
          cardLocal, cardTelaInicial, etCaminho, etHost, etPorta, etSenha, etUsuario, progress,
          rbImprimirNunca, rbImprimirPerguntar, rbImprimirSempre, rbTelaComanda, rbTelaHome,
          rbTelaTicket, rgImprimirComanda, rgTelaInicial, scroll, spImpressora, switchSomLancar,
          toolbar, tvImpressoraStatus);
    }
    // getResourceName gives the full "package:id/name" form, e.g.
    // "br.com.fentador.appmesas:id/etHost", so the message points at the exact layout id.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only when a lookup returned null, so a layout that lacks a required view fails at
    // bind time instead of later when the field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
