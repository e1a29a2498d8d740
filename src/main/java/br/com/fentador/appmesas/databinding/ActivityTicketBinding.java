/*
 * Binds the activity_ticket layout to eleven child views under a LinearLayout root. inflate
 * creates the tree and passes the root to bind, and bind resolves every id in turn. Only a
 * complete set reaches the private constructor, so no field is ever null. The first unresolved id
 * ends the process with a NullPointerException.
 */
package br.com.fentador.appmesas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

public final class ActivityTicketBinding implements ViewBinding {
  /**
   * Held privately so the root can only be read through getRoot, typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnImprimir;

  @NonNull
  public final TextInputEditText etBuscaCodigo;

  @NonNull
  public final TextInputEditText etBuscaProduto;

  @NonNull
  public final LinearLayout layoutTicketToolbar;

  @NonNull
  public final RecyclerView rvItensLancados;

  @NonNull
  public final RecyclerView rvProdutos;

  @NonNull
  public final LinearLayout searchBar;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvEmptyItens;

  @NonNull
  public final TextView tvTotal;

  @NonNull
  public final TextView tvTotalLabel;

  /**
   * All twelve arguments come from bind; the constructor assigns each to its matching final field
   * without further checks.
   */
  private ActivityTicketBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnImprimir, @NonNull TextInputEditText etBuscaCodigo,
      @NonNull TextInputEditText etBuscaProduto, @NonNull LinearLayout layoutTicketToolbar,
      @NonNull RecyclerView rvItensLancados, @NonNull RecyclerView rvProdutos,
      @NonNull LinearLayout searchBar, @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvEmptyItens, @NonNull TextView tvTotal, @NonNull TextView tvTotalLabel) {
    this.rootView = rootView;
    this.btnImprimir = btnImprimir;
    this.etBuscaCodigo = etBuscaCodigo;
    this.etBuscaProduto = etBuscaProduto;
    this.layoutTicketToolbar = layoutTicketToolbar;
    this.rvItensLancados = rvItensLancados;
    this.rvProdutos = rvProdutos;
    this.searchBar = searchBar;
    this.toolbar = toolbar;
    this.tvEmptyItens = tvEmptyItens;
    this.tvTotal = tvTotal;
    this.tvTotalLabel = tvTotalLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root; every public field refers to a view below it.
    return rootView;
  }

  @NonNull
  public static ActivityTicketBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTicketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and calling addView separately means bind always receives the
    // layout's own root view, never parent.
    View root = inflater.inflate(R.layout.activity_ticket, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTicketBinding bind(@NonNull View rootView) {
    // Looks up each required view; leaves the block at the first one missing.
    int id;
    missingId: {
      // Each step sets id before the lookup and breaks on null, so the value left in id always
      // identifies the failing view.
      id = R.id.btnImprimir;
      MaterialButton btnImprimir = ViewBindings.findChildViewById(rootView, id);
      if (btnImprimir == null) {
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

      id = R.id.layoutTicketToolbar;
      LinearLayout layoutTicketToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutTicketToolbar == null) {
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

      // Runs only when all eleven lookups succeeded; the cast requires rootView to be a
      // LinearLayout.
      return new ActivityTicketBinding((LinearLayout) rootView, btnImprimir, etBuscaCodigo,
          etBuscaProduto, layoutTicketToolbar, rvItensLancados, rvProdutos, searchBar, toolbar,
          tvEmptyItens, tvTotal, tvTotalLabel);
    }
    // For example, if the layout lacked rvProdutos, the first five lookups would pass, the sixth
    // would break with id set to the rvProdutos id, and the message would end in :id/rvProdutos.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means inflate also fails for a layout missing any of these ids, after the root
    // may already have been added to parent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
