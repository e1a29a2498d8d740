/*
 * Binds the activity_login layout, whose root is a ConstraintLayout, to nine typed child views.
 * The two inflate overloads build the tree and end in bind, which finds each child by id in a
 * fixed order. bind either builds the binding through the private constructor or throws for the
 * first view it cannot find. Fields never change after construction.
 */
package br.com.fentador.appmesas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.fentador.appmesas.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Private root exposed by getRoot, which narrows the return type to ConstraintLayout so callers
   * need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnLogin;

  @NonNull
  public final TextInputEditText etCnpj;

  @NonNull
  public final TextInputEditText etLogin;

  @NonNull
  public final TextInputEditText etSenha;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextInputLayout tilCnpj;

  @NonNull
  public final TextInputLayout tilLogin;

  @NonNull
  public final TextInputLayout tilSenha;

  @NonNull
  public final TextView tvTitle;

  /**
   * Takes views that bind has already found and only stores them.
   */
  private ActivityLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnLogin, @NonNull TextInputEditText etCnpj,
      @NonNull TextInputEditText etLogin, @NonNull TextInputEditText etSenha,
      @NonNull ProgressBar progressBar, @NonNull TextInputLayout tilCnpj,
      @NonNull TextInputLayout tilLogin, @NonNull TextInputLayout tilSenha,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.etCnpj = etCnpj;
    this.etLogin = etLogin;
    this.etSenha = etSenha;
    this.progressBar = progressBar;
    this.tilCnpj = tilCnpj;
    this.tilLogin = tilLogin;
    this.tilSenha = tilSenha;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating into a null parent without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater itself never attaches the layout; attaching happens only through the addView
    // call below, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Looks up each required view; leaves the block at the first one missing.
    int id;
    // Lookups run in the order btnLogin through tvTitle, so if several views are absent only the
    // earliest in that order is reported.
    missingId: {
      id = R.id.btnLogin;
      MaterialButton btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.etCnpj;
      TextInputEditText etCnpj = ViewBindings.findChildViewById(rootView, id);
      if (etCnpj == null) {
        break missingId;
      }

      id = R.id.etLogin;
      TextInputEditText etLogin = ViewBindings.findChildViewById(rootView, id);
      if (etLogin == null) {
        break missingId;
      }

      id = R.id.etSenha;
      TextInputEditText etSenha = ViewBindings.findChildViewById(rootView, id);
      if (etSenha == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tilCnpj;
      TextInputLayout tilCnpj = ViewBindings.findChildViewById(rootView, id);
      if (tilCnpj == null) {
        break missingId;
      }

      id = R.id.tilLogin;
      TextInputLayout tilLogin = ViewBindings.findChildViewById(rootView, id);
      if (tilLogin == null) {
        break missingId;
      }

      id = R.id.tilSenha;
      TextInputLayout tilSenha = ViewBindings.findChildViewById(rootView, id);
      if (tilSenha == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // rootView is cast to ConstraintLayout; a root of any other type throws ClassCastException
      // here after all lookups pass.
      return new ActivityLoginBinding((ConstraintLayout) rootView, btnLogin, etCnpj, etLogin,
          etSenha, progressBar, tilCnpj, tilLogin, tilSenha, tvTitle);
    }
    // Example: if tilSenha is missing, the break leaves id equal to its id, and getResourceName
    // yields a name ending in :id/tilSenha for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
