/*
 * Binds the activity_lancamento_rapido layout to typed view references. inflate builds the view
 * tree and hands its root to bind. bind looks up fourteen child views by id and passes them, with
 * the root cast to LinearLayout, to the private constructor. A binding exists only once every
 * lookup succeeds, so each public field is non-null and fixed for the object's life. A missing
 * view ends construction with an exception that names it.
 */
package br.com.fentador.appmesas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.fentador.appmesas.R;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

public final class ActivityLancamentoRapidoBinding implements ViewBinding {
  /**
   * Root of the inflated tree, reachable only through getRoot; it is the same view that bind
   * received.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public view field is set once by the constructor from a lookup that bind has already
   * checked against null, which is what keeps the NonNull annotations true.
   */
  @NonNull
  public final MaterialButton btnFazerLancamento;

  @NonNull
  public final TextInputEditText etBuscaCodigo;

  @NonNull
  public final TextInputEditText etBuscaProduto;

  @NonNull
  public final EditText etFichaNumero;

  @NonNull
  public final LinearLayout layoutComandaToolbar;

  @NonNull
  public final LinearLayout layoutSelecaoMesa;

  @NonNull
  public final RecyclerView rvItensLancados;

  @NonNull
  public final RecyclerView rvProdutos;

  @NonNull
  public final LinearLayout searchBar;

  @NonNull
  public final Spinner spinnerMesa;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvEmptyItens;

  @NonNull
  public final TextView tvTotal;

  @NonNull
  public final TextView tvTotalLabel;

  /**
   * Private, so every instance comes from bind; it stores the views as given without checking them
   * again.
   */
  private ActivityLancamentoRapidoBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnFazerLancamento, @NonNull TextInputEditText etBuscaCodigo,
      @NonNull TextInputEditText etBuscaProduto, @NonNull EditText etFichaNumero,
      @NonNull LinearLayout layoutComandaToolbar, @NonNull LinearLayout layoutSelecaoMesa,
      @NonNull RecyclerView rvItensLancados, @NonNull RecyclerView rvProdutos,
      @NonNull LinearLayout searchBar, @NonNull Spinner spinnerMesa,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvEmptyItens, @NonNull TextView tvTotal,
      @NonNull TextView tvTotalLabel) {
    this.rootView = rootView;
    this.btnFazerLancamento = btnFazerLancamento;
    this.etBuscaCodigo = etBuscaCodigo;
    this.etBuscaProduto = etBuscaProduto;
    this.etFichaNumero = etFichaNumero;
    this.layoutComandaToolbar = layoutComandaToolbar;
    this.layoutSelecaoMesa = layoutSelecaoMesa;
    this.rvItensLancados = rvItensLancados;
    this.rvProdutos = rvProdutos;
    this.searchBar = searchBar;
    this.spinnerMesa = spinnerMesa;
    this.toolbar = toolbar;
    this.tvEmptyItens = tvEmptyItens;
    this.tvTotal = tvTotal;
    this.tvTotalLabel = tvTotalLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLancamentoRapidoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLancamentoRapidoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build the root's layout params
    // from parent, while the attach itself is left to addView below.
    View root = inflater.inflate(R.layout.activity_lancamento_rapido, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLancamentoRapidoBinding bind(@NonNull View rootView) {
    // Looks up each required view; leaves the block at the first one missing.
    int id;
    // id is reassigned before each lookup, so after a break it still holds the id of the view that
    // was not found, and one shared error path serves every lookup.
    missingId: {
      id = R.id.btnFazerLancamento;
      // findChildViewById searches the views below rootView, not rootView itself, and returns null
      // rather than throwing when none matches.
      MaterialButton btnFazerLancamento = ViewBindings.findChildViewById(rootView, id);
      if (btnFazerLancamento == null) {
        break missingId;
      }

      id = R.id.etBuscaCodigo;
      TextInputEditText etBuscaCodigo = ViewBindings.findChildViewById(rootView, id);
      if (etBuscaCodigo == null) {
        break missingId;
      }

      id = R.id.etBuscaProduto;
      TextInputEditText etBuscaProduto = ViewBindings.findChildViewById(rootView, id);
      if (etBuscaProduto == null) {
        break missingId;
      }

      id = R.id.etFichaNumero;
      EditText etFichaNumero = ViewBindings.findChildViewById(rootView, id);
      if (etFichaNumero == null) {
        break missingId;
      }

      id = R.id.layoutComandaToolbar;
      LinearLayout layoutComandaToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutComandaToolbar == null) {
        break missingId;
      }

      id = R.id.layoutSelecaoMesa;
      LinearLayout layoutSelecaoMesa = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelecaoMesa == null) {
        break missingId;
      }

      id = R.id.rvItensLancados;
      RecyclerView rvItensLancados = ViewBindings.findChildViewById(rootView, id);
      if (rvItensLancados == null) {
        break missingId;
      }

      id = R.id.rvProdutos;
      RecyclerView rvProdutos = ViewBindings.findChildViewById(rootView, id);
      if (rvProdutos == null) {
        break missingId;
      }

      id = R.id.searchBar;
      LinearLayout searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.spinnerMesa;
      Spinner spinnerMesa = ViewBindings.findChildViewById(rootView, id);
      if (spinnerMesa == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvEmptyItens;
      TextView tvEmptyItens = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyItens == null) {
        break missingId;
      }

      id = R.id.tvTotal;
      TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      id = R.id.tvTotalLabel;
      TextView tvTotalLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalLabel == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups found a view; rootView must be a LinearLayout here
      // or the cast throws ClassCastException.
      return new ActivityLancamentoRapidoBinding((LinearLayout) rootView, btnFazerLancamento,
          etBuscaCodigo, etBuscaProduto, etFichaNumero, layoutComandaToolbar, layoutSelecaoMesa,
          rvItensLancados, rvProdutos, searchBar, spinnerMesa, toolbar, tvEmptyItens, tvTotal,
          tvTotalLabel);
    }
    // getResourceName turns the int id into a name of the form package:type/entry, so if
    // etFichaNumero were the first view missing, the message would end in :id/etFichaNumero.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
