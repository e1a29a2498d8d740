/*
 * Gives typed access to the quantity dialog layout under a LinearLayout root: cancel and confirm
 * buttons, plus and minus buttons, product description and price texts, and the quantity EditText.
 * inflate always inflates detached and, only if asked, then adds the root to the parent before
 * handing it to bind. bind looks up the seven children by id and throws NullPointerException
 * naming the first missing one, so a binding is either complete or never created.
 */
package br.com.fentador.appmesas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.fentador.appmesas.R;

import com.google.android.material.button.MaterialButton;

public final class DialogQuantidadeBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final MaterialButton btnQtdCancelar;

  public final MaterialButton btnQtdConfirmar;

  public final MaterialButton btnQtdMais;

  public final MaterialButton btnQtdMenos;

  public final TextView tvProdutoDescricao;

  public final TextView tvProdutoPreco;

  /**
   * An EditText despite the tv prefix; bind fails with ClassCastException if the layout gives this
   * id another view type.
   */
  public final EditText tvQuantidade;

  private DialogQuantidadeBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnQtdCancelar, @NonNull MaterialButton btnQtdConfirmar,
      @NonNull MaterialButton btnQtdMais, @NonNull MaterialButton btnQtdMenos,
      @NonNull TextView tvProdutoDescricao, @NonNull TextView tvProdutoPreco,
      @NonNull EditText tvQuantidade) {
    this.rootView = rootView;
    this.btnQtdCancelar = btnQtdCancelar;
    this.btnQtdConfirmar = btnQtdConfirmar;
    this.btnQtdMais = btnQtdMais;
    this.btnQtdMenos = btnQtdMenos;
    this.tvProdutoDescricao = tvProdutoDescricao;
    this.tvProdutoPreco = tvProdutoPreco;
    this.tvQuantidade = tvQuantidade;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogQuantidadeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogQuantidadeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params; attaching is done below so that bind works on the
    // inflated root.
    View root = inflater.inflate(R.layout.dialog_quantidade, parent, false);
    if (attachToParent) {
      // Requires parent to be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogQuantidadeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups run in a fixed order and record each id first. The first null ends the block with
    // that id kept for the error.
    missingId: {
      id = R.id.btnQtdCancelar;
      MaterialButton btnQtdCancelar = ViewBindings.findChildViewById(rootView, id);
      if (btnQtdCancelar == null) {
        break missingId;
      }

      id = R.id.btnQtdConfirmar;
      MaterialButton btnQtdConfirmar = ViewBindings.findChildViewById(rootView, id);
      if (btnQtdConfirmar == null) {
        break missingId;
      }

      id = R.id.btnQtdMais;
      MaterialButton btnQtdMais = ViewBindings.findChildViewById(rootView, id);
      if (btnQtdMais == null) {
        break missingId;
      }

      id = R.id.btnQtdMenos;
      MaterialButton btnQtdMenos = ViewBindings.findChildViewById(rootView, id);
      if (btnQtdMenos == null) {
        break missingId;
      }

      id = R.id.tvProdutoDescricao;
      TextView tvProdutoDescricao = ViewBindings.findChildViewById(rootView, id);
      if (tvProdutoDescricao == null) {
        break missingId;
      }

      id = R.id.tvProdutoPreco;
      TextView tvProdutoPreco = ViewBindings.findChildViewById(rootView, id);
      if (tvProdutoPreco == null) {
        break missingId;
      }

      id = R.id.tvQuantidade;
      EditText tvQuantidade = ViewBindings.findChildViewById(rootView, id);
      if (tvQuantidade == null) {
        break missingId;
      }

      // All seven views were found; the root must itself be a LinearLayout for this cast.
      return new DialogQuantidadeBinding((LinearLayout) rootView, btnQtdCancelar, btnQtdConfirmar,
          btnQtdMais, btnQtdMenos, tvProdutoDescricao, tvProdutoPreco, tvQuantidade);
    }
    // The message carries the full resource name, e.g. br.com.fentador.appmesas:id/tvQuantidade,
    // rather than the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
