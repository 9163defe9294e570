/*
 * Declares a Retrofit GET endpoint that fetches one page of an account's ledger transactions
 * between two dates, paged by offset and page size, with platform and token query parameters.
 */
package com.renrira.ssms.accounts.service;

import com.renrira.ssms.model.ZResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface FinanceService
{
	@GET("rest/finance/account_ledger_transactions")
	Call<ZResponse> accountLedgerTransactions(@Query("__platform__") String platform, @Query("__token__") String token, @Query("from_date") String fromDate, @Query("to_date") String toDate, @Query("pk") long accountPk, @Query("offset") int offset, @Query("page_size") int pageSize);
}
