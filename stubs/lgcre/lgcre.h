// Stand-in for the engine's native API (liblgcre.so), which can't be had: the types and calls
// that the JNI glue uses, over a small in-memory graph of its own. Errors throw LGCREException.
#pragma once
#include <map>
#include <string>
#include <vector>

struct LGCREException {
  std::string message;
  explicit LGCREException(const std::string &message) : message(message) {}
};

// p_handle holds the transaction's working copy of the graph while the transaction is open.
struct LGCRETx {
  void *p_handle = nullptr;
};

// An empty name leaves that part of the query open.
struct LGCREQuery {
  std::string poi, category;
  void setPoiCategory(const std::string &poiName, const std::string &categoryName);
  void clear();
};

struct LGCREQueryResultEntry {
  std::string poi;
  float score = 0;
};

typedef std::map<std::string, std::string> LGCRETraits;

void init(const std::string &deviceId, const LGCRETraits &userTraits = LGCRETraits());
void release();
void reset(LGCRETx *tx);
void addCategory(LGCRETx *tx, const std::string &name);
void removeCategory(LGCRETx *tx, const std::string &name);
void addPoi(LGCRETx *tx, const std::string &name);
void removePoi(LGCRETx *tx, const std::string &name);
void addLinkPoiCategory(LGCRETx *tx, const std::string &poi, const std::string &category);
void removeLinkPoiCategory(LGCRETx *tx, const std::string &poi, const std::string &category);
void addLinkCategoryCategory(LGCRETx *tx, const std::string &category, const std::string &subcategory);
void removeLinkCategoryCategory(LGCRETx *tx, const std::string &category, const std::string &subcategory);
void addLinkPersonCategory(LGCRETx *tx, const std::string &category);
void removeLinkPersonCategory(LGCRETx *tx, const std::string &category);
void addLinkPersonPoi(LGCRETx *tx, const std::string &poi);
void removeLinkPersonPoi(LGCRETx *tx, const std::string &poi);
LGCRETx *beginTx();
void commitTx(LGCRETx *tx);
void rollbackTx(LGCRETx *tx);
std::vector<LGCREQueryResultEntry> run(LGCRETx *tx, const LGCREQuery *query);
